/*
 * Runs doInBackground on a shared thread pool and then delivers the outcome to the main thread
 * through onPostExecute. Subclasses override both methods and start a run with execute.
 */
package com.quatatec.enter.http.threadpoll;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 在后台线程执行 doInBackground，再回到主线程执行 onPostExecute */
public abstract class BackgroundTask {

    /**
     * A cached pool shared by all tasks: idle threads are reused and new ones are created as
     * needed, so tasks do not wait in a queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public abstract Object doInBackground(Object... params);

    /**
     * Runs on the main thread. After a thrown exception, result is null and message holds the
     * exception's message; after a normal return, message is null.
     */
    public void onPostExecute(Object result, String message) {
    }

    /**
     * Returns at once; the work and the posted callback happen later.
     */
    public void execute(final Object[] params) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                String message = null;
                try {
                    result = doInBackground(params);
                } catch (Exception e) {
                    message = e.getMessage();
                }
                final Object finalResult = result;
                final String finalMessage = message;
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(finalResult, finalMessage);
                    }
                });
            }
        });
    }
}
