/*
 * Shows a resource's comments as a list under a rating-summary header, driven by CommentLoader
 * callbacks. onFinishInflate builds the adapter and header once. The loader then calls onStartLoad
 * before each request and onDataLoadSucceed or onDataLoadFailed afterwards, and mLoadState links
 * these calls: UNLOAD to LOADING to LOADED, then LOADED to LOADING_MORE and back for later pages.
 * Only the first successful page replaces the stored statistics and refreshes the header, while
 * every page is appended to the adapter and reported through OnLoadFinishListener.
 */
package com.evmerel.theme.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.vivotest.R;
import com.vivo.discuss.CommentAdapter;
import com.vivo.discuss.CommentItem;
import com.vivo.discuss.CommentLoader;
import com.vivo.discuss.CommentStats;

import java.util.ArrayList;

public class CommentView extends RelativeLayout implements CommentLoader.OnCommentLoadListener {
    public static final float DEFAULT_SCORE = 5.0f;

    public static final int UNLOAD = 0;
    public static final int LOADED = 1;
    public static final int LOADING = 2;
    public static final int LOADING_MORE = 3;
    
    private ListView mListView = null;
    private TextView mNoDataView = null;
    private TextView avgScoreText = null;
    private TextView totalNumText = null;
    private RatingBar mAvgRatingBar = null;
    private StarFlagPercentageView mFiveStarView = null;
    private StarFlagPercentageView mFourStarView = null;
    private StarFlagPercentageView mThreeStarView = null;
    private StarFlagPercentageView mTwoStarView = null;
    private StarFlagPercentageView mOneStarView = null;
    private CommentAdapter mAdapter = null;
    /**
     * Moves from UNLOAD to LOADING on a first request and from LOADED to LOADING_MORE on later
     * ones. A failure returns it to the state it had before the request.
     */
    private int mLoadState = UNLOAD;

    private String mResId = "";
    private int headerViewCount = 0;
    
    private CommentStats resourceComment = new  CommentStats();

    private OnLoadFinishListener mListener;
    
    public interface OnLoadFinishListener {
        public void onLoadFinish(int num);
    }
    public void setListener(OnLoadFinishListener l) {
        mListener = l;
    }

    public void setResId(String id) {
        mResId = id;
    }
    
    public CommentView(Context context) {
        this(context, null);
    }
    
    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        Context context = getContext();
        
        mListView = (ListView) findViewById(R.id.comment_list_view);
        mNoDataView = (TextView) findViewById(R.id.comment_list_no_data);
        mAdapter = new CommentAdapter(context);
        mListView.setAdapter(mAdapter);
        
        View vHeader = LayoutInflater.from(context).inflate(R.layout.comment_list_view_header,
                mListView, false);
        initHeaderView(vHeader);
        mListView.addHeaderView(vHeader);
        headerViewCount++;
        mListView.setHeaderDividersEnabled(false);//为了去除头之后多个分割线
        
        avgScoreText = (TextView)vHeader.findViewById(R.id.comment_average_score);
        mAvgRatingBar = (RatingBar)vHeader.findViewById(R.id.average_comment_score_ratingbar);
        mAvgRatingBar.setRating(DEFAULT_SCORE);

    }

    /**
     * Tags each percentage row with its star count from five down to one and zeroes its bar, so
     * the header shows empty distributions before any data loads.
     */
    public void initHeaderView(View v) {
        mFiveStarView = (StarFlagPercentageView)v.findViewById(R.id.five_star_percentage);
        mFourStarView = (StarFlagPercentageView)v.findViewById(R.id.four_star_percentage);
        mThreeStarView = (StarFlagPercentageView)v.findViewById(R.id.three_star_percentage);
        mTwoStarView = (StarFlagPercentageView)v.findViewById(R.id.two_star_percentage);
        mOneStarView = (StarFlagPercentageView)v.findViewById(R.id.one_star_percentage);
        
        mFiveStarView.setStarNums(5);
        mFourStarView.setStarNums(4);
        mThreeStarView.setStarNums(3);
        mTwoStarView.setStarNums(2);
        mOneStarView.setStarNums(1);

        mFiveStarView.updatePercentageView(0);
        mFourStarView.updatePercentageView(0);
        mThreeStarView.updatePercentageView(0);
        mTwoStarView.updatePercentageView(0);
        mOneStarView.updatePercentageView(0);
    }
    
    //更新评论头部评分
   public void updateHeaderView(CommentStats stats) {
       avgScoreText.setText("" + stats.getScore());
       mAvgRatingBar.setRating(stats.getScore());

       mFiveStarView.updatePercentageView(stats.getPercent5());
       mFourStarView.updatePercentageView(stats.getPercent4());
       mThreeStarView.updatePercentageView(stats.getPercent3());
       mTwoStarView.updatePercentageView(stats.getPercent2());
       mOneStarView.updatePercentageView(stats.getPercent1());
   }

   private void updateResourceCommentHeaderData() {
        resourceComment.computeStatistics();
   }

    @Override
    public boolean onStartLoad() {
        // Returning false tells the loader to skip the request, so a second call while a load or
        // load-more is running starts nothing.
        if (mLoadState == LOADING || mLoadState == LOADING_MORE) {
            return false;
        } else if(mLoadState == UNLOAD) {
            mLoadState = LOADING;
            // A first load hides both the list and the no-data text until a result arrives,
            // whereas a load-more keeps the list visible.
            mListView.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.GONE);
            return true;
        } else if(mLoadState == LOADED) {
            mLoadState = LOADING_MORE;
            mListView.setVisibility(View.VISIBLE);
            mNoDataView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onDataLoadSucceed(CommentStats stats) {
        // The previous state is read before being overwritten because only a first load, coming
        // from LOADING, replaces resourceComment. Load-more pages leave the header as it was.
        int oldState = mLoadState;
        mLoadState = LOADED;

        if (oldState == LOADING) {//第一次加载评分
            resourceComment = stats;
            // computeStatistics runs on the newly stored stats before updateHeaderView reads score
            // and percentages from them.
            updateResourceCommentHeaderData();
            updateHeaderView(resourceComment);
        }

        ArrayList<CommentItem>list = stats.getComments();
        // The no-data text shows only when neither this page nor the adapter holds a comment.
        if (list.size() == 0 && mAdapter.getCount() == 0) {
            mListView.setVisibility(View.GONE);
            mNoDataView.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mNoDataView.setVisibility(View.GONE);
        }
        // Pages are appended, never replaced, so the adapter accumulates every page loaded so far.
        mAdapter.addComments(list);
        mAdapter.notifyDataSetChanged();
        // mListener is used without a null check, so setListener must be called before any load
        // succeeds. The count passed is this page's size, for example 0 when a later page comes
        // back empty.
        mListener.onLoadFinish(list.size());
    }

    @Override
    public void onDataLoadFailed() {
        // A failed first load returns to UNLOAD and shows the no-data text, so the next
        // onStartLoad counts as a first load again. A failed load-more returns to LOADED and keeps
        // the already loaded list on screen. Any other state is left alone.
        switch(mLoadState) {
            case LOADING:
                mLoadState = UNLOAD;
                mListView.setVisibility(View.GONE);
                mNoDataView.setVisibility(View.VISIBLE);
                break;
            case LOADING_MORE:
                mLoadState = LOADED;
                mListView.setVisibility(View.VISIBLE);
                mNoDataView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
