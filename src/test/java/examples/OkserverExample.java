/*
 * Builds a c, calls a(2), then passes four tasks to a; each task prints its thread name, sleeps
 * 100 ms and counts down a latch. Task 4 is also passed to b right after it is added. Once the
 * latch is done, the test shuts down the executor returned by a() and prints its core size and
 * completed task count.
 */
package examples;

import com.lzy.okserver.f.c;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** okserver's task pool (com.lzy.okserver.f.c) used as a download manager would: size, run, remove. */
public class OkserverExample {

    @Test
    public void runTasks() throws Exception {
        c pool = new c();
        pool.a(2);
        // The latch needs three countdowns although four tasks are built; await gives up after 5 s
        // and its result is ignored, so the test carries on either way.
        CountDownLatch done = new CountDownLatch(3);
        for (int i = 1; i <= 4; i++) {
            final int n = i;
            Runnable task = () -> {
                System.out.println("task " + n + " on " + Thread.currentThread().getName());
                sleep();
                done.countDown();
            };
            pool.a(task);
            if (n == 4) {
                pool.b(task);
                System.out.println("task 4 removed from the queue");
            }
        }
        done.await(5, TimeUnit.SECONDS);
        pool.a().shutdown();
        // Waiting for termination after shutdown lets the running tasks finish, so the completed
        // count printed next no longer changes.
        pool.a().awaitTermination(5, TimeUnit.SECONDS);
        System.out.println("core size " + pool.a().getCorePoolSize() + ", completed " + pool.a().getCompletedTaskCount());
    }

    private static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException ignored) {
        }
    }
}
