/*
 * Runs submitted tasks on one shared pool of four threads, created on the first getInstance call.
 */
package com.syvotix.tvclassroom.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {

    private ExecutorService executor;

    private ThreadPoolManager() {
        // With four fixed threads, a fifth task waits in the pool's queue until a thread is free.
        executor = Executors.newFixedThreadPool(4);
    }

    public static ThreadPoolManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    private final static class InstanceHolder {
        private final static ThreadPoolManager INSTANCE = new ThreadPoolManager();
    }

}
