/*
 * Runs a caller-supplied callback off the calling thread: the listener goes into a static field
 * and a task is queued on one shared single-thread executor, so callbacks run one at a time in
 * submission order.
 */
package com.obvalia.plugin.Request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestThreadUtil {

    private static OnRequestThreadInterface mOnRequestThreadInterface = null;

    protected static ExecutorService mRequestThread = Executors.newSingleThreadExecutor();

    public static void getOnRequestThread(OnRequestThreadInterface mOnRequestThreadInterface){
        RequestThreadUtil.mOnRequestThreadInterface = mOnRequestThreadInterface;
        getRequestResult();
    }

    private static void getRequestResult(){
        mRequestThread.execute(new Runnable() {
            @Override
            public void run() {
                // The field is read when the task runs, not when it is queued, so the task calls
                // the most recently stored listener.
                if (mOnRequestThreadInterface!=null){
                    mOnRequestThreadInterface.getOnRequest();
                }
            }
        });
    }

    public interface OnRequestThreadInterface{
        void getOnRequest();
    }
}
