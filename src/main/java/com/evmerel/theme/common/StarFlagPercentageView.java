/*
 * A LinearLayout that, once inflated from XML, adds a row holding up to five star icons, a
 * PercentageHistogram bar and a percent label. setStarNums hides the trailing stars. Both
 * updatePercentageView overloads push a value to the histogram and write matching text. All child
 * fields stay null until onFinishInflate runs, so an instance built only in code throws on every
 * setter.
 */
package com.evmerel.theme.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.vivotest.R;

public class StarFlagPercentageView extends LinearLayout {

	private ImageView mFirstStarView = null;
	private ImageView mSecondStarView = null;
	private ImageView mThirdStarView = null;
	private ImageView mFourthStarView = null;
	private ImageView mFifthStarView = null;

	private PercentageHistogram mPercentage = null;
	private TextView mPercentText = null;
	private View mView = null;

	public StarFlagPercentageView(Context context) {
		super(context, null);
	}

	public StarFlagPercentageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public StarFlagPercentageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mView = LayoutInflater.from(getContext()).inflate(
				R.layout.star_flag_percentage, null);
		addView(mView);
		mFirstStarView = (ImageView) mView.findViewById(R.id.first_star_flag);
		mSecondStarView = (ImageView) mView.findViewById(R.id.second_star_flag);
		mThirdStarView = (ImageView) mView.findViewById(R.id.third_star_flag);
		mFourthStarView = (ImageView) mView.findViewById(R.id.fourth_star_flag);
		mFifthStarView = (ImageView) mView.findViewById(R.id.fifth_star_flag);

		mPercentage = (PercentageHistogram) mView
				.findViewById(R.id.score_percentage);
		mPercentText = (TextView) mView.findViewById(R.id.percentage_text);
	}

	/**
	 * @param starNums
	 *            set how much star will show in the star flag panel
	 */
	public void setStarNums(int starNums) {
		// The cases fall through, so N hides every star after the Nth; for example, 2 hides the
		// third, fourth and fifth. A value of 5 or any other value changes nothing, and stars
		// hidden earlier are never shown again.
		switch (starNums) {
		case 1:
			mSecondStarView.setVisibility(View.GONE);
		case 2:
			mThirdStarView.setVisibility(View.GONE);
		case 3:
			mFourthStarView.setVisibility(View.GONE);
		case 4:
			mFifthStarView.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	/**
	 * @param total
	 *            percentage count total number
	 * @param index
	 *            percentage current index
	 */
	public void updatePercentageView(int total, int index) {
		mPercentage.updatePercentageView(total, index);
		// Float division, then truncation: total 3 and index 2 give 66%. A total of 0 yields
		// Infinity, which casts to Integer.MAX_VALUE, or NaN when index is also 0, which casts to
		// 0.
		String text = (int) (((float) index / total) * 100) + "%";
		mPercentText.setText(text);
	}

	public void updatePercentageView(int percent) {

		// Passing 100 as the total makes the histogram share match the printed percent.
		mPercentage.updatePercentageView(100, percent);
		String text = percent + "%";
		mPercentText.setText(text);
	}
}
