/*
 * Lays out children in wrapping rows, left to right, starting a new row when the next child plus
 * its margins would pass the available width. onMeasure sizes the group to its widest row and the
 * sum of row heights, unless the parent fixes a size. onLayout repeats the same row split with the
 * measured sizes, then places each row below the one before. Both passes cast child params to
 * MarginLayoutParams, which generateLayoutParams supplies for children inflated from XML.
 */
package com.vivo.font;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class EmojiItemLayout extends ViewGroup {
    /**
     * Rebuilt on every onLayout call; rows.get(i) and rowHeights.get(i) describe the same row.
     */
    private List<List<View>> rows = new ArrayList<List<View>>();
    private List<Integer> rowHeights = new ArrayList<Integer>();

    public EmojiItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmojiItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 父容器为他指定的空间大小
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0; // 自己测量的，宽
        int height = 0; // 自己测量的，高
        int lineWidth = 0; // 每行宽
        int lineHeight = 0; // 每行高

        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View childView = getChildAt(i);
            // 为子view分配空间
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);

            LayoutParams childLp = childView.getLayoutParams();
            MarginLayoutParams mls = (MarginLayoutParams) childLp;
            int cWidth = childView.getMeasuredWidth() + mls.leftMargin + mls.rightMargin;
            int cHeight = childView.getMeasuredHeight() + mls.topMargin + mls.bottomMargin;

            // 开始换行
            if (lineWidth + cWidth > sizeWidth) {
                // For example, with width 100 and children of 40x10, 40x20 and 40x15, the first
                // two share a row 80 wide and 20 high. The third wraps, and the last-child step
                // adds its row, giving 80 by 35.
                width = Math.max(lineWidth, width);
                lineWidth = cWidth;

                height += lineHeight;
                lineHeight = cHeight;
            } else {
                lineWidth += cWidth;
                lineHeight = Math.max(lineHeight, cHeight);
            }

            // 已经在循环的最后一个了
            if (i == cCount - 1) {
                // The open row is closed only here, so with no children the width and height stay
                // 0.
                width = Math.max(lineWidth, width);
                height += lineHeight;

            }

        }

        // An exact spec from the parent wins; otherwise, including AT_MOST, the computed row size
        // is used.
        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : width,
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        rows.clear();
        rowHeights.clear();

        int width = getWidth();
        int lineWidth = 0;
        int lineHeight = 0;

        List<View> lineViews = new ArrayList<View>();

        // 遍历所有的孩子
        int cCount = getChildCount();
        for (int i = 0; i < cCount; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();
            // 如果已经需要换行
            if (lineWidth + cWidth + lp.leftMargin + lp.rightMargin > width) {
                // The finished row is stored before resetting. If the first child alone is wider
                // than the view, this stores an empty row of height 0 first.
                rowHeights.add(lineHeight);
                rows.add(lineViews);
                // 重置我们的行宽和行高
                lineWidth = 0;
                lineHeight = cHeight + lp.topMargin + lp.bottomMargin;
                // 重置我们的view 集合
                lineViews = new ArrayList<View>();
            }
            lineWidth += cWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, cHeight + lp.topMargin + lp.bottomMargin);
            lineViews.add(child);

        }
        // The last open row is added after the loop, so rows always has at least one entry, which
        // is empty when there are no children.
        rowHeights.add(lineHeight);
        rows.add(lineViews);

        //设置子view 的位置
        int left = 0;
        int top = 0;
        // 行数
        int lineCount = rows.size();
        for (int i = 0; i < lineCount; i++) {
            //每一行的所有view
            lineViews = rows.get(i);
            lineHeight = rowHeights.get(i);


            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // Gone children still took part in the row split above, but they are neither
                // positioned nor advanced past.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                // Rows start at the view's top-left corner; padding is not added to these
                // positions.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();

                child.layout(lc, tc, rc, bc);
                left += lp.leftMargin + child.getMeasuredWidth() + lp.rightMargin;


            }
            // 置空
            left = 0;
            // Each row moves down by the height of its tallest child plus margins.
            top += lineHeight;
        }
    }

    //与当前ViewGroup 对于的layoutParam
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Lets margin attributes from XML reach children; the casts in both layout passes depend
        // on it.
        return new MarginLayoutParams(getContext(), attrs);
    }
}
