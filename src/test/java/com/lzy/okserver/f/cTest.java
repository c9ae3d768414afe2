/*
 * Unit tests of c through its public members. One test expects that, while a first runnable handed
 * to a(Runnable) blocks, a runnable given to a(Runnable) and then to b never runs, but the others
 * do. The other test expects a(int) to turn 8 into a core size of 5 and 0 into 1, read from the
 * executor that a() returns.
 */
package com.lzy.okserver.f;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class cTest {

    @Test
    public void runsTasksAndRemovesAQueuedOne() throws Exception {
        c pool = new c();
        CountDownLatch gate = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(2);
        List<String> ran = new CopyOnWriteArrayList<>();
        // The first runnable holds its thread on the gate, so the three that follow are all handed
        // over before any of them can start.
        pool.a(() -> {
            try {
                gate.await();
            } catch (InterruptedException ignored) {
            }
            ran.add("first");
        });
        Runnable second = () -> {
            ran.add("second");
            done.countDown();
        };
        Runnable third = () -> {
            ran.add("third");
            done.countDown();
        };
        Runnable fourth = () -> {
            ran.add("fourth");
            done.countDown();
        };
        // One core thread is busy, so these plain (not Comparable) tasks wait in the queue.
        pool.a(second);
        pool.a(third);
        pool.a(fourth);
        // b is called on the third runnable before the gate opens.
        pool.b(third);
        gate.countDown();
        // done counts to 2 because only the second and fourth runnables are expected to run.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Shutting down and waiting for termination lets the first runnable finish adding its
        // entry, giving first, second and fourth: three in all.
        pool.a().shutdown();
        assertTrue(pool.a().awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(3, ran.size());
        assertFalse(ran.contains("third"));
    }

    @Test
    public void clampsCoreSize() {
        c big = new c();
        big.a(8);
        assertEquals(5, big.a().getCorePoolSize());
        c zero = new c();
        zero.a(0);
        assertEquals(1, zero.a().getCorePoolSize());
        big.a().shutdown();
        zero.a().shutdown();
    }
}
