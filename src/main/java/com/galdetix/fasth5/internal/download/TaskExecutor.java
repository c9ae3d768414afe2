/*
 * Three fixed thread pools are created when the class loads: execute uses two task threads,
 * runOnCoreThread two core threads and runInBackground three background threads. Once its threads
 * are busy, each pool queues further work without a bound.
 */
package com.galdetix.fasth5.internal.download;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务线程池：core线程只处理WebView拦截时等待的下载，和其它后台任务分开，避免被预加载任务阻塞
 */
public class TaskExecutor {

    private static final ExecutorService taskExecutor = Executors.newFixedThreadPool(2, threadFactory("fasth5-task"));
    private static final ExecutorService coreExecutor = Executors.newFixedThreadPool(2, threadFactory("fasth5-core"));
    private static final ExecutorService backgroundExecutor = Executors.newFixedThreadPool(3, threadFactory("fasth5-bg"));

    public static void execute(Runnable runnable) {
        taskExecutor.execute(runnable);
    }

    public static void runOnCoreThread(Runnable runnable) {
        coreExecutor.execute(runnable);
    }

    public static void runInBackground(Runnable runnable) {
        backgroundExecutor.execute(runnable);
    }

    private static ThreadFactory threadFactory(String name) {
        // Each factory has its own counter, so threads are named like fasth5-core-1,
        // fasth5-core-2; daemon threads do not keep the process alive.
        AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        };
    }
}
