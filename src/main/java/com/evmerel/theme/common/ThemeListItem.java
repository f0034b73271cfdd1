/*
 * A RelativeLayout cell that shows a theme's preview image, with an optional background image,
 * plus its title, price, rating and usage flag. After inflation it looks up its children, switches
 * the rating bar to list style and installs a touch listener that tints the preview while pressed.
 * updateItemSpace is called per position. It picks which spacer shows and whether the cell acts as
 * a three- or two-column item, passing that type to the preview images and to the press tint. bind
 * and the setters then fill in the content.
 */
package com.evmerel.theme.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import com.example.vivotest.R;

public class ThemeListItem extends RelativeLayout {

	private FilterImageView mPreviewImage = null;
	private FilterImageView mPreviewImageBg = null;
	private TextView mThemeTitle = null;
	private PriceLayout mPriceLayout = null;
	private RatingBarView mRatingBarView = null;
	private TextView mRatingTextView = null;
	private ImageView mThemeUsingImage = null;
	private RelativeLayout mLabelLayout = null;

	private Space mSpace1 = null;
	private Space mSpace2 = null;
	private Space mSpace3 = null;

	// 1 = three-column item, 4 = two-column item
	private int mThemeType = 1;

	public ThemeListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ThemeListItem(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		mPreviewImageBg = (FilterImageView) findViewById(R.id.theme_previewimage_bg);
		mPreviewImage = (FilterImageView) findViewById(R.id.theme_previewimage);
		// When a background image exists, the foreground is linked to it, and the background, not
		// the foreground, receives the press tint.
		if (mPreviewImageBg != null)
			mPreviewImage.setFontBgView(mPreviewImageBg);
		mThemeUsingImage = (ImageView) findViewById(R.id.theme_useimage);
		mThemeTitle = (TextView) findViewById(R.id.theme_title);
		mPriceLayout = (PriceLayout) findViewById(R.id.price_layout);
		mRatingBarView = (RatingBarView) findViewById(R.id.ratingbarview);
		mRatingTextView = (TextView) findViewById(R.id.ratingText);
		// Layouts without a rating bar skip the list styling.
		if (mRatingBarView != null) {
			mRatingBarView.setRatingBarStyle(RatingBarView.RATING_LIST);
			mRatingBarView.setRatingTextSize(RatingBarView.RATING_LIST);
		}

		mSpace1 = (Space) findViewById(R.id.theme_space1);
		mSpace2 = (Space) findViewById(R.id.theme_space2);
		mSpace3 = (Space) findViewById(R.id.theme_space3);

		setLabelLayoutTouchListenerIfNeeded();
	}

	private void setLabelLayoutTouchListenerIfNeeded() {
		mLabelLayout = (RelativeLayout) findViewById(R.id.theme_label_layout);
		if (mLabelLayout == null) {
			return;
		}
		// The listener returns false, so the touch is not consumed and the label layout's own
		// click handling still receives the events.
		mLabelLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				int colorFilter;
				// mThemeType is read at touch time, so the tint follows the last updateItemSpace
				// call; before any call it is 1.
				if (mThemeType == 4) {
					colorFilter = FilterImageView.DARK_COLOR_FONT;
				} else {
					colorFilter = FilterImageView.DARK_COLOR_THEME;
				}

				// Any other action, such as DOWN or MOVE, keeps the dark filter, so the tint lasts
				// from press until release or cancel.
				if (action == MotionEvent.ACTION_UP
						|| action == MotionEvent.ACTION_CANCEL) {
					colorFilter = FilterImageView.NORMAL_COLOR;
				}

				if (mPreviewImageBg != null)
					mPreviewImageBg.setColorFilter(colorFilter);
				else
					mPreviewImage.setColorFilter(colorFilter);
				return false;
			}

		});
	}

	/**
	 * Requires all three spaces and the preview image in the layout. In three-column mode,
	 * position % 3 picks the visible spacer: position 7 gives 1, which shows mSpace2. In
	 * two-column mode, mSpace3 is always hidden; even positions show mSpace1 and odd ones, such as
	 * 5, show mSpace2.
	 */
	public void updateItemSpace(boolean three, int position) {
		Log.d("ITEM", "three=" + three);
		if (three == true) {
			mThemeType = 1;
			int mod = position % 3;
			if(mod == 0) {
				mSpace1.setVisibility(View.VISIBLE);
				mSpace2.setVisibility(View.GONE);
				mSpace3.setVisibility(View.GONE);
			} else if(mod == 1) {
				mSpace1.setVisibility(View.GONE);
				mSpace2.setVisibility(View.VISIBLE);
				mSpace3.setVisibility(View.GONE);
			} else {
				mSpace1.setVisibility(View.GONE);
				mSpace2.setVisibility(View.GONE);
				mSpace3.setVisibility(View.VISIBLE);
			}
			
		} else {
			mThemeType = 4;
			mSpace3.setVisibility(View.GONE);
			
			if(position % 2 == 0) {
				mSpace1.setVisibility(View.VISIBLE);
				mSpace2.setVisibility(View.GONE);
			} else {
				mSpace1.setVisibility(View.GONE);
				mSpace2.setVisibility(View.VISIBLE);
			}
		}

		mPreviewImage.setThemeType(mThemeType);
		if (mPreviewImageBg != null)
			mPreviewImageBg.setThemeType(mThemeType);
	}

	public void bind(String title) {
		if (mThemeTitle != null) {
			mThemeTitle.setText(title);
		}
	}

	/**
	 * Unlike bind(String), this overload does no null checks and needs all four views. List style
	 * hides the rating view's own text, so mRatingTextView is where the number shows.
	 */
	public void bind(String title, int primePrice, int sellPrice, float rating) {
		mThemeTitle.setText(title);
		mPriceLayout.setPrice(primePrice, sellPrice);
		mRatingBarView.setRatingProgress(rating);
		mRatingTextView.setText(String.valueOf(rating));
	}

	/**
	 * The flag is made visible first. Code 3 or 7 then shows its flag and 9 hides it; any other
	 * code leaves it visible with whatever background it already had.
	 */
	public void setThemeUsingImageBgRes(int usingType) {
		mThemeUsingImage.setVisibility(View.VISIBLE);
		switch (usingType) {
		case 3:
			mThemeUsingImage.setBackgroundResource(R.drawable.flag_scene);
			break;
		case 7:
			mThemeUsingImage.setBackgroundResource(R.drawable.flag_whole);
			break;
		case 9:
			mThemeUsingImage.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	public void setPreviewImage(int resId) {
		mPreviewImage.setImageResource(resId);
	}

	public String getTitle() {
		return mThemeTitle.getText().toString();
	}

	public void changePreviewImageScaleType(boolean isFitXY) {
		if (isFitXY) {
			mPreviewImage.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			mPreviewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
	}

	public FilterImageView getImageView() {
		return mPreviewImage;
	}
	
	/**
	 * Null when the layout has no theme_label_layout, since the field is set only in
	 * setLabelLayoutTouchListenerIfNeeded.
	 */
	public RelativeLayout getLabeLayout() {
		return mLabelLayout;
	}
}
