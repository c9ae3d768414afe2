// Stand-in for okserver's com.lzy.okserver.task.XExecutor (OkGo okserver is not on Maven Central):
// the task thread pool, a plain ThreadPoolExecutor with the constructor com.lzy.okserver.f.c uses.
package com.lzy.okserver.task;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * No all-task-end listeners here, unlike okserver's XExecutor.
 */
public class XExecutor extends ThreadPoolExecutor {

    public XExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                     BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                     RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }
}
