/*
 * A LinearLayout that inflates a rating row holding a RatingBar and score text, then restyles it
 * per display type. setRatingProgress pushes one value into both the bar and its text.
 * setRatingTextSize and setRatingBarStyle take one of the three type constants and adjust the text
 * sizes and the bar's star drawables. setRatingBarStyle builds a three-layer progress drawable
 * from star bitmaps and sizes the bar to five star widths. Both constructors run setupViews, so
 * the setters can be called right after construction.
 */
package com.evmerel.theme.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.vivotest.R;

public class RatingBarView extends LinearLayout {
	private TextView mRatingText;

	private TextView mRatingFenText;

	private RatingBar mRatingBar;

	/**
	 * These constants are the only values that either style method acts on; any other value leaves
	 * both the text and the bar unchanged.
	 */
	public static final int RATING_LIST = 0;
	public static final int RATING_PREVIEW = 1;
	public static final int RATING_COMMENT = 2;

	public RatingBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}

	public RatingBarView(Context context) {
		this(context, null);
	}

	private void setupViews() {
		// Inflated with a null parent, so the inflated root's layout_ attributes are not applied;
		// addView gives it this layout's default params instead.
		addView(LayoutInflater.from(getContext()).inflate(
				R.layout.rating_layout, null));
		// The lookups run after addView, so findViewById on this layout reaches the inflated
		// children.
		mRatingBar = (RatingBar) findViewById(R.id.ratingbar);
		mRatingText = (TextView) findViewById(R.id.ratingbar_text);
		mRatingFenText = (TextView) findViewById(R.id.ratingbar_fen_text);
	}

	/**
	 * The bar and the text take the same value; for example, 3.5 sets the bar's rating and shows
	 * "3.5" as the text.
	 */
	public void setRatingProgress(float rating) {
		mRatingBar.setRating(rating);
		mRatingText.setText(String.valueOf(rating));
	}

	public void setRatingTextSize(int type) {
		switch (type) {
		case RATING_LIST:
			mRatingText.setVisibility(View.GONE);
			mRatingFenText.setVisibility(View.GONE);
			break;
		case RATING_PREVIEW:
			mRatingText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
			mRatingFenText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mRatingFenText.setVisibility(View.GONE);
			break;
		case RATING_COMMENT:
			// The unit-less overload also uses scaled pixels, so this is 36sp like the preview
			// sizes above.
			mRatingText.setTextSize(36);
			break;
		}
	}

	/**
	 * All three types load the same two resources, and the half-star slot reuses the empty star,
	 * so the secondaryProgress layer looks like the background.
	 */
	public void setRatingBarStyle(int type) {
		BitmapDrawable bitmapEmptyDrawable;
		BitmapDrawable bitmapEmptyHalfDrawable;
		BitmapDrawable bitmapFullDrawable;
		switch (type) {
		case RATING_LIST:
			// The cast requires each resource to be a bitmap image; any other drawable type throws
			// ClassCastException here.
			bitmapEmptyDrawable = (BitmapDrawable) this.getResources()
					.getDrawable(R.drawable.star_preview_empty);
			bitmapEmptyHalfDrawable = (BitmapDrawable) this.getResources()
					.getDrawable(R.drawable.star_preview_empty);
			bitmapFullDrawable = (BitmapDrawable) this.getResources()
					.getDrawable(R.drawable.star_preview_full);
			break;
		case RATING_PREVIEW:
			bitmapEmptyDrawable = (BitmapDrawable) this.getResources()
					.getDrawable(R.drawable.star_preview_empty);
			bitmapEmptyHalfDrawable = (BitmapDrawable) this.getResources()
					.getDrawable(R.drawable.star_preview_empty);
			bitmapFullDrawable = (BitmapDrawable) this.getResources()
					.getDrawable(R.drawable.star_preview_full);
			break;
		case RATING_COMMENT:
			bitmapEmptyDrawable = (BitmapDrawable) this.getResources()
					.getDrawable(R.drawable.star_preview_empty);
			bitmapEmptyHalfDrawable = (BitmapDrawable) this.getResources()
					.getDrawable(R.drawable.star_preview_empty);
			bitmapFullDrawable = (BitmapDrawable) this.getResources()
					.getDrawable(R.drawable.star_preview_full);
			break;
		default:
			bitmapEmptyDrawable = null;
			bitmapEmptyHalfDrawable = null;
			bitmapFullDrawable = null;
			break;
		}

		// Only the default branch leaves these null, so an unknown type returns without touching
		// the bar.
		if (bitmapEmptyDrawable == null || bitmapEmptyHalfDrawable == null
				|| bitmapFullDrawable == null) {
			return;
		}
		Bitmap starEmpty = bitmapEmptyDrawable.getBitmap();
		Bitmap starEmptyHalf = bitmapEmptyHalfDrawable.getBitmap();
		Bitmap starFull = bitmapFullDrawable.getBitmap();
		// Array order matters: indexes 0, 1 and 2 become the background, secondaryProgress and
		// progress layers in buildRatingBarDrawables.
		Drawable ratingDrawable = buildRatingBarDrawables(new Bitmap[] {
				starEmpty, starEmptyHalf, starFull });
		if (ratingDrawable != null) {
			if (starEmpty != null) {
				// Width assumes five equal stars side by side; for example, a 20x20 star bitmap
				// gives a 100x20 bar.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						starEmpty.getWidth() * 5, starEmpty.getHeight());
				mRatingBar.setLayoutParams(lp);
			}
			mRatingBar.setProgressDrawable(ratingDrawable);
		}
	}

	/**
	 * Returns null if any bitmap is null or recycled, which makes setRatingBarStyle leave the bar
	 * as it was.
	 */
	private Drawable buildRatingBarDrawables(Bitmap[] bitmapArray) {

		for (Bitmap bitmap : bitmapArray) {
			if (bitmap == null || bitmap.isRecycled()) {
				return null;
			}
		}

				int[] resId = { android.R.id.background,
				android.R.id.secondaryProgress, android.R.id.progress };
		// All eight radii, which are x/y pairs for the four corners, share the same 5px rounding
		// on every layer shape.
		float roundPx = 5;
		float[] outerR = new float[] { roundPx, roundPx, roundPx, roundPx,
				roundPx, roundPx, roundPx, roundPx };
		Drawable[] drawableArray = new Drawable[3];
		for (int i = 0; i < 3; i++) {
			ShapeDrawable starDrawable = null;
			ClipDrawable clipDrawable = null;
			starDrawable = new ShapeDrawable(new RoundRectShape(outerR,
					null, null));
			// REPEAT tiles the single star bitmap across the width, giving a row of stars; CLAMP
			// stretches the edge pixels vertically if the shape is taller than the bitmap.
			BitmapShader shader = new BitmapShader(bitmapArray[i],
					Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
			starDrawable.getPaint().setShader(shader);

			// A horizontal clip with LEFT gravity reveals the layer from the left in proportion to
			// its level, which the ProgressBar sets from its progress values. For layer 0 this
			// clip is built but not used.
			clipDrawable = new ClipDrawable(starDrawable,
					Gravity.LEFT, ClipDrawable.HORIZONTAL);
			// the background layer is drawn unclipped, progress layers are clipped
			if (i == 0) {
				drawableArray[i] = starDrawable;
			} else {
				drawableArray[i] = clipDrawable;
			}
		}

		// setId ties each layer to the android ids that ProgressBar looks up to find its
		// background and its two clipped progress layers.
		LayerDrawable layerDrawable = new LayerDrawable(drawableArray);
		for (int i = 0; i < 3; i++) {
			layerDrawable.setId(i, resId[i]);
		}

		return layerDrawable;
	}

}
