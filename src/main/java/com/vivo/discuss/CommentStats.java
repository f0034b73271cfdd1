/*
 * Aggregates one resource's rating summary: the comment list, total count, average score and
 * per-star counts num1 to num5. computeStatistics derives the count, a one-decimal average and
 * whole percentages that sum to 100 from the star counts. It then passes the count and score to
 * FontScale.setScale.
 */
package com.vivo.discuss;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;

public class CommentStats {
	private String resId = null;
	private int commentNum = 0;// 用户点评总数
	private String commentNumText = null;
	private float score = 0.0f;// 资源的平均评分
	private int percent1 = 0;
	private int percent2 = 0;
	private int percent3 = 0;
	private int percent4 = 0;
	private int percent5 = 0;
	private int num1 = 0;
	private int num2 = 0;
	private int num3 = 0;
	private int num4 = 0;
	private int num5 = 0;
	private boolean hasMore = true;
	/**
	 * Package-private and returned directly by getComments, so callers append to this same list.
	 */
	ArrayList<CommentItem> comments = new ArrayList<CommentItem>();

	public void setCommentNumText(String commentNumText) {
		this.commentNumText = commentNumText;
		if (!TextUtils.isEmpty(this.commentNumText)) {
			// Overwrites commentNum whenever the text is non-empty; non-numeric text throws
			// NumberFormatException.
			this.commentNum = Integer.parseInt(this.commentNumText);
		}
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public int getPercent1() {
		return percent1;
	}

	public int getPercent2() {
		return percent2;
	}

	public int getPercent3() {
		return percent3;
	}

	public int getPercent4() {
		return percent4;
	}

	public int getPercent5() {
		return percent5;
	}

	public ArrayList<CommentItem> getComments() {
		return comments;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setNum1(int num1) {
		this.num1 = num1;
	}

	public void setNum2(int num2) {
		this.num2 = num2;
	}

	public void setNum3(int num3) {
		this.num3 = num3;
	}

	public void setNum4(int num4) {
		this.num4 = num4;
	}

	public void setNum5(int num5) {
		this.num5 = num5;
	}

	public void computeStatistics() {
		this.commentNum = num1 + num2 + num3 + num4 + num5;
		// 无评分时平均分为0，避免除零得到NaN
		double scoreTemp = this.commentNum != 0
				? (num1 * 1 + num2 * 2 + num3 * 3 + num4 * 4 + num5 * 5)
						* 1.0 / this.commentNum
				: 0;
		if (this.commentNum != 0) {
			this.percent1 = num1 * 100 / this.commentNum;
			this.percent2 = num2 * 100 / this.commentNum;
			this.percent3 = num3 * 100 / this.commentNum;
			this.percent4 = num4 * 100 / this.commentNum;
			// When num5 is non-zero, percent5 takes whatever the floored shares leave, so the sum
			// is exactly 100 and the remainder step does nothing.
			if (num5 != 0) {
				this.percent5 = 100 - this.percent1 - this.percent2
						- this.percent3 - this.percent4;
			} else {
				this.percent5 = 0;
			}
			int totalSum = sum(this.percent1, this.percent2, this.percent3,
					this.percent4, this.percent5);
			int remain = 100 - totalSum;
			// Example with num1 to num3 at 1 and the rest 0: the count is 3 and the shares floor
			// to 33 each, with percent5 at 0. remain is 1, remain4 is 0 and remain3 is 1, so
			// percent3 becomes 34; the average is (1+2+3)/3 = 2.0.
			if (remain > 0) {
				int remain4 = num4 % this.commentNum;
				int remain3 = num3 % this.commentNum;
				int remain2 = num2 % this.commentNum;
				int remain1 = num1 % this.commentNum;
				int maxRemain = Math.max(
						Math.max(Math.max(remain4, remain3), remain2), remain1);
				if (maxRemain == remain4) {
					this.percent4 += remain;
				} else if (maxRemain == remain3) {
					this.percent3 += remain;
				} else if (maxRemain == remain2) {
					this.percent2 += remain;
				} else if (maxRemain == remain1) {
					this.percent1 += remain;
				}
			}
		} else {
			this.percent1 = 0;
			this.percent2 = 0;
			this.percent3 = 0;
			this.percent4 = 0;
			this.percent5 = 0;
		}

		// Rounds half up to one decimal, so 13/4 = 3.25 becomes 3.3.
		BigDecimal b = new BigDecimal(scoreTemp);
		this.score = (float) b.setScale(1, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		FontScale.setScale(commentNum, score);
	}

	public int sum(int percent1, int percent2, int percent3, int percent4,
			int percent5) {
		return percent1 + percent2 + percent3 + percent4 + percent5;
	}
}
