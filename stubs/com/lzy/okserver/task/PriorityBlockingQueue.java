// Stand-in for okserver's com.lzy.okserver.task.PriorityBlockingQueue (OkGo okserver is not on
// Maven Central): its one caller only constructs it for a pool of plain Runnables, so an
// unbounded first-in first-out blocking queue.
package com.lzy.okserver.task;

import java.util.concurrent.LinkedBlockingQueue;

public class PriorityBlockingQueue<E> extends LinkedBlockingQueue<E> {
}
