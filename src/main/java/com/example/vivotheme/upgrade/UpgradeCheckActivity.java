/*
 * Starts one upgrade check for a fixed package each time the activity is created. The check runs
 * on a static pool of 15 threads shared by every instance of this activity.
 */
package com.example.vivotheme.upgrade;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @ClassName: UpgradeCheckActivity
 */
public class UpgradeCheckActivity extends Activity {
    public static ExecutorService threadPool = Executors.newFixedThreadPool(15);
    private Context activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // The activity itself becomes the task's context and is used for resources and connections
        // while the task runs.
        new CheckUpgradeTask(activity, "com.evmerel.theme").executeOnExecutor(threadPool, "");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
