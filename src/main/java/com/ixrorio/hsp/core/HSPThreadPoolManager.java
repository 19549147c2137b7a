package com.ixrorio.hsp.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Network work runs on the pool; its results and all UI work go through the main looper.
 */
public final class HSPThreadPoolManager {
    private static final ExecutorService sPool = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        sPool.execute(runnable);
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
