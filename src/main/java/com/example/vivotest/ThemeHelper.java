/*
 * An Application subclass that stores itself in a static field when it starts, sets up the global
 * image loader, and lazily owns one Volley request queue. Callers add tagged requests through
 * addToRequestQueue and can drop them by tag with cancelAll. getInstance returns null until
 * onCreate has run, so no code may use it before the application starts.
 */
package com.example.vivotest;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class ThemeHelper extends Application {

    public static final String LOG_TAG = "ThemeHelper";

    private RequestQueue requestQueue;

    private static ThemeHelper instance;

    public static synchronized ThemeHelper getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is published before the image loader is set up, so code running during
        // initImageLoader can already reach getInstance.
        instance = this;
        initImageLoader(getApplicationContext());
    }

    public static void initImageLoader(Context context) {
        // The memory cache gets one eighth of the maximum heap: for example, a 256 MB heap gives a
        // 32 MB cache. The disk cache holds 100 MiB (104,857,600 bytes), and image tasks run in
        // FIFO order.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).memoryCacheSize(
                (int) Runtime.getRuntime().maxMemory()/8 ).diskCacheFileNameGenerator(
                new Md5FileNameGenerator())
                .diskCacheSize(100 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .writeDebugLogs()
                .build();
        ImageLoader.getInstance().init(config);
    }

    public RequestQueue getRequestQueue() {
        // The queue is only created the first time it is needed, so an app that never sends a
        // request never builds one.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to LOG_TAG, so cancelAll(LOG_TAG) also cancels requests
        // that were added without a tag.
        req.setTag(TextUtils.isEmpty(tag) ? LOG_TAG : tag);
        Log.d(LOG_TAG, "Adding request to queue: " + req.getUrl());
        getRequestQueue().add(req);
    }

    public void cancelAll(Object tag) {
        // If no request was ever queued, there is nothing to cancel, and getRequestQueue is not
        // called because that would create a queue only to empty it.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }
}
