/*
 * Lazily creates a single process-wide manager holding two thread pools, and execute runs tasks on
 * the limited one. That pool hands each task straight to a thread and grows up to 64 threads.
 * Beyond that, the rejection handler logs, starts a thread that removes whatever is in the pool's
 * queue, and the rejected task is not run.
 */
package com.vivo.clock;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    private static final String TAG = "n";
    private static ThreadPoolManager instance;
    private ThreadPoolExecutor limitedExecutor;
    private ThreadPoolExecutor fixedExecutor;

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    private ThreadPoolManager() {
        int MAX_THREAD_NUMBER = 64;
        int CORE_THREAD_NUMBER;
        int availableProcessors = Runtime.getRuntime().availableProcessors();
        // The core size is the processor count minus one, clamped to 2..6; for example, 4
        // processors give 3, 1 gives 2, and 12 give 6.
        CORE_THREAD_NUMBER = Math.max(2, Math.min(availableProcessors - 1, 6));
        RejectedExecutionHandler policy = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                Log.e(TAG, "Thread pool is full, must do something.");
                removeQueuedTasks();
            }
        };
        Log.d(TAG, "Init Limited thread pool with core thread " + CORE_THREAD_NUMBER + ", max size "
                + MAX_THREAD_NUMBER + ", keep alive time " + 5 + "s.");
        limitedExecutor = new ThreadPoolExecutor(CORE_THREAD_NUMBER, MAX_THREAD_NUMBER, 5, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), policy);

        // For example, 8 processors give 9 threads. Extra tasks wait in an unbounded queue, and
        // with allowCoreThreadTimeOut even core threads end after 20 idle seconds.
        int FIXED_THREAD_NUMBER = availableProcessors + 1;
        Log.d(TAG, "Init Fixed thread pool with thread num" + FIXED_THREAD_NUMBER + ", keep alive time 20s.");
        fixedExecutor = new ThreadPoolExecutor(FIXED_THREAD_NUMBER, FIXED_THREAD_NUMBER, 20,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        fixedExecutor.allowCoreThreadTimeOut(true);
    }

    public void execute(Runnable r) {
        if (null != r) {
            // submit wraps the task in a Future that is discarded, so an exception thrown by the
            // task stays captured there instead of reaching the thread.
            limitedExecutor.submit(r);
        }
    }

    private void removeQueuedTasks() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (null != limitedExecutor) {
                    BlockingQueue<Runnable> queue = limitedExecutor.getQueue();
                    for (Runnable r : queue) {
                        limitedExecutor.remove(r);
                    }
                }
            }
        }).start();
    }
}
