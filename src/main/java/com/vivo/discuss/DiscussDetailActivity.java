/*
 * Shows the detail page of one resource, with the title, resource id and descriptive fields read
 * from the launching intent's extras and a comment view filled by a CommentLoader. onCreate wires
 * a chain before loading: the loader reports to the CommentView, and the CommentView reports to
 * this activity through OnLoadFinishListener. onLoadFinish then rewrites the action-bar title with
 * the comment total, which shows 0 until that callback arrives.
 */
package com.vivo.discuss;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.evmerel.theme.common.CommentView;
import com.example.vivotest.R;

public class DiscussDetailActivity extends Activity implements
        CommentView.OnLoadFinishListener {
    /**
     * Registered as the loader's listener and given this activity as its own listener, so load
     * results pass through this view before the title can change.
     */
    private CommentView commentLayout = null;
    private CommentLoader commentLoader = null;
    private String name = "";
    private String resId;

    private TextView authorView;
    private TextView downloadView;
    private TextView sizeView;
    private TextView versionView;
    private TextView descriptionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discuss_detail);

        // A missing extra yields null, which the string concatenation shows as "null(0)".
        name = getIntent().getStringExtra("name");
        resId = getIntent().getStringExtra("resId");
        getActionBar().setTitle(name + "(0)");

        commentLayout = (CommentView) this.findViewById(R.id.comment_layout);
        commentLayout.setListener(this);

        initViews();

        // Both listeners and the resource id are set before startLoad, so the loader has its
        // target and its resource when loading begins.
        commentLoader = new CommentLoader(getApplicationContext());
        commentLoader.setListener(commentLayout);
        commentLoader.setResId(resId);
        commentLoader.startLoad();
    }

    @Override
    public void onLoadFinish(int total) {
        // Example: name "Ink" and total 12 give the title "Ink(12)".
        getActionBar().setTitle(name + "(" + total + ")");
    }

    private void initViews() {
        authorView = (TextView) findViewById(R.id.author);
        downloadView = (TextView) findViewById(R.id.download);
        sizeView = (TextView) findViewById(R.id.size);
        versionView = (TextView) findViewById(R.id.version);
        descriptionView = (TextView) findViewById(R.id.description);

        String author = getIntent().getStringExtra("author");
        // An absent download count shows as 0, and absent string extras show as "null" after their
        // label.
        long download = getIntent().getLongExtra("download", 0);
        String size = getIntent().getStringExtra("size");
        String version = getIntent().getStringExtra("version");
        String time = getIntent().getStringExtra("time");
        String description = getIntent().getStringExtra("desc");

        authorView.setText(getResources().getString(R.string.label_author) + author);
        downloadView.setText(getResources().getString(R.string.label_counts) + download);
        sizeView.setText(getResources().getString(R.string.label_size) + size);
        // Version and time share one line, joined by a slash: version "1.0" and time "t" give the
        // version label followed by "1.0/t".
        versionView.setText(getResources().getString(R.string.label_version) + version + "/" + time);
        descriptionView.setText(getResources().getString(R.string.label_description) + description);
    }
}
