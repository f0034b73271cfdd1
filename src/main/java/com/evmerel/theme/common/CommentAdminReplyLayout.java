/*
 * Shows an administrator's reply beneath a comment. The three text views are looked up once after
 * inflation, and bind either hides the whole layout or fills the views from a CommentItem. Because
 * the views are found in onFinishInflate, bind only works on an instance inflated from XML.
 */
package com.evmerel.theme.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.vivotest.R;
import com.vivo.discuss.CommentItem;

public class CommentAdminReplyLayout extends RelativeLayout {
    private TextView mNameView = null;
    private TextView mDateView = null;
    private TextView mContentView = null;

    public CommentAdminReplyLayout(Context context) {
        this(context, null);
    }
    
    public CommentAdminReplyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mNameView = (TextView)findViewById(R.id.comment_adminreply_name);
        mDateView = (TextView)findViewById(R.id.comment_adminreply_date);
        mContentView = (TextView)findViewById(R.id.comment_adminreply_content);
    }

    public void bind(CommentItem item) {
        // TextUtils.isEmpty treats both null and an empty string as no reply. Either case
        // collapses the layout with GONE and leaves the previous text in place.
        if (TextUtils.isEmpty(item.getReplyContent())) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            mNameView.setText(item.getReplyName());
            mDateView.setText(item.getReplyDate());
            mContentView.setText(item.getReplyContent());
        }
    }
}
