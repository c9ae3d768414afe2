/*
 * Builds one XExecutor lazily, per instance, on first use, and sends submitted or removed
 * runnables to it. The core thread count set through a(int) is read only when that executor is
 * created, so it must be set before the first call to a(), a(Runnable) or b(Runnable).
 */
package com.lzy.okserver.f;

import com.lzy.okserver.task.PriorityBlockingQueue;
import com.lzy.okserver.task.XExecutor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务处理器
 */
public class c {
    private static final int MAX_POOL_SIZE = 5;
    private static final TimeUnit UNIT = TimeUnit.HOURS;
    private static final int KEEP_ALIVE_TIME = 1;

    /**
     * Kept within 1..MAX_POOL_SIZE by a(int), and read only once, when the executor is built.
     */
    private int corePoolSize = 1;
    private volatile XExecutor executor;

    /**
     * 获取线程池
     */
    public XExecutor a() {
        // Double-checked creation: the volatile field lets the unlocked check see a fully built
        // executor, and the second check under the lock stops two threads from each creating one.
        if (executor == null) {
            synchronized (c.class) {
                if (executor == null) {
                    executor = new XExecutor(corePoolSize, MAX_POOL_SIZE, KEEP_ALIVE_TIME, UNIT, new PriorityBlockingQueue<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
                }
            }
        }
        return executor;
    }

    /**
     * 设置线程池的核心线程数,默认为1
     * <p>
     * 注意：
     * 核心线程数的上限将为 {@link #MAX_POOL_SIZE}
     * 只能在执行任务前进行设定,执行过程中无法生效
     */
    public void a(int corePoolSize) {
        // Worked values: a(0) or a(-3) gives 1, a(8) gives 5 and a(3) stays 3.
        if (corePoolSize <= 0) corePoolSize = 1;
        this.corePoolSize = corePoolSize > MAX_POOL_SIZE ? MAX_POOL_SIZE : corePoolSize;
    }

    /**
     * 线程池执行
     */
    public void a(Runnable runnable) {
        // A null runnable is ignored and does not cause the executor to be created.
        if (runnable != null) {
            a().execute(runnable);
        }
    }

    /**
     * 线程池移除
     */
    public void b(Runnable runnable) {
        // A null runnable does nothing; any other argument still creates the executor if none
        // exists yet.
        if (runnable != null) {
            a().remove(runnable);
        }
    }
}
