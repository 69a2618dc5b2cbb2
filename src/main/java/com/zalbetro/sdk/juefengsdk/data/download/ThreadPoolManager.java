/*
 * Holds one lazily built ThreadPoolExecutor shared by all download tasks, with 2 core threads, up
 * to 6 threads and a queue bounded at 15.
 */
package com.zalbetro.sdk.juefengsdk.data.download;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程管理类
 */

public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    private ThreadPoolExecutor executor;

    private ThreadPoolManager() {
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }

        return instance;
    }

    public void execute(Runnable r) {
        if (executor == null) {
            // Under AbortPolicy, a task submitted while 6 threads are busy and 15 tasks are queued
            // is rejected with RejectedExecutionException.
            executor = new ThreadPoolExecutor(2, 6, 0, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(15), Executors.defaultThreadFactory(),
                    new ThreadPoolExecutor.AbortPolicy());
        }
        //执行下载
        executor.execute(r);
    }

    public void remove(Runnable r) {
        if (r != null) {
            // Only a task still waiting in the queue can be removed; a running task is unaffected.
            executor.getQueue().remove(r);
        }
    }

}
