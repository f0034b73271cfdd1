/*
 * Renders one comment row. onFinishInflate caches the rating bar, the text views and the nested
 * CommentAdminReplyLayout, and bind copies a CommentItem's score, text, nickname, version and time
 * into them. It then hands the same item to the reply layout, which decides on its own whether to
 * show, so a row without a reply needs no extra handling here.
 */
package com.evmerel.theme.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.vivotest.R;
import com.vivo.discuss.CommentItem;

public class CommentListItem extends RelativeLayout {
    private RatingBar mRatingBar;
    private TextView mCommentText = null;
    private TextView mVersionText = null;
    private TextView mUsernameText = null;
    private TextView mCommentTimeText = null;

    private CommentAdminReplyLayout mAdminReplyLayout = null;

    public CommentListItem(Context context) {
        this(context, null);
    }
    
    public CommentListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mRatingBar = (RatingBar) findViewById(R.id.comment_list_item_rating_bar);
        mVersionText = (TextView) findViewById(R.id.comment_list_item_version);
        mCommentText = (TextView) findViewById(R.id.comment_list_item_content);
        mUsernameText = (TextView) findViewById(R.id.user_name);
        mCommentTimeText = (TextView) findViewById(R.id.comment_time);
        mAdminReplyLayout = (CommentAdminReplyLayout)findViewById(R.id.comment_adminreply_layout);
    }

    public void bind(CommentItem item) {
        // A null item leaves the row showing whatever it was last bound to. bind also needs
        // onFinishInflate to have run first, since every view field starts out null.
        if(item == null) return;

        mRatingBar.setRating(item.getScore());
        mCommentText.setText(item.getCommentValue());
        mUsernameText.setText(item.getNickName());
        mVersionText.setText(item.getVersion());
        mCommentTimeText.setText(item.getModifyTime());
        mAdminReplyLayout.bind(item);
    }
}
