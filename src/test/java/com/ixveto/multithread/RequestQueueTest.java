/*
 * Drives the request queue with blocking work items and checks three rules. Requests wait by
 * priority, not by arrival. A finished request reports back on the main looper. A request
 * cancelled while running never reports back. Each item's doBackground counts down one latch to
 * say it started and may then block on a second latch, so the test decides when each worker comes
 * free.
 */
package com.ixveto.multithread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The queue every screen's background work (login, notifications, profile...) goes through. */
@RunWith(RobolectricTestRunner.class)
public class RequestQueueTest {

    private Activity mActivity;
    private RequestQueue mQueue;

    @Before
    public void setUp() {
        // A real activity is needed because each RequestUI is built around one.
        mActivity = Robolectric.buildActivity(Activity.class).create().get();
        // A fresh queue per test, so no worker is left busy from an earlier test.
        mQueue = new RequestQueue();
    }

    @Test
    public void higherPriorityRequestRunsFirst() throws Exception {
        // every worker busy: the next two wait in the queue
        List<CountDownLatch> releases = new ArrayList<CountDownLatch>();
        // Counts WORKER_COUNT starts, so its await returns only once every worker is inside a
        // blocking doBackground and nothing else can run.
        CountDownLatch busy = new CountDownLatch(RequestQueue.WORKER_COUNT);
        for (int i = 0; i < RequestQueue.WORKER_COUNT; i++) {
            CountDownLatch release = new CountDownLatch(1);
            releases.add(release);
            mQueue.addRequest(new Work(null, busy, release));
        }
        assertTrue(busy.await(5, TimeUnit.SECONDS));

        // Synchronized because the entries are added from worker threads while the test thread
        // reads them.
        List<String> order = Collections.synchronizedList(new ArrayList<String>());
        CountDownLatch done = new CountDownLatch(2);
        Work low = new Work(order, done, null);
        low.setPriority(Request.PRIORITY_LOW);
        Work high = new Work(order, done, null);
        high.setPriority(Request.PRIORITY_HIGH);
        // Low is queued before high, so a plain first-in, first-out queue would make this test
        // fail.
        mQueue.addRequest(low);
        mQueue.addRequest(high);

        // one worker comes free and takes them one after the other
        releases.get(0).countDown();
        // Both count down on the single freed worker, while the rest stay blocked on their own
        // release latches.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Entries are priorities in the order the work ran, so high must be at index 0.
        assertEquals(String.valueOf(Request.PRIORITY_HIGH), order.get(0));
        assertEquals(String.valueOf(Request.PRIORITY_LOW), order.get(1));
        // Lets the still-blocked workers finish; counting down the already-released first latch
        // again does nothing.
        for (CountDownLatch release : releases) {
            release.countDown();
        }
    }

    @Test
    public void finishedThreadIsDeliveredOnTheMainThread() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        Work work = new Work(null, ran, null);
        mQueue.addRequest(work);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // The finished callback is delivered through the main looper, so nothing reaches it until
        // that looper is idled.
        idleMainLooperUntilFinished(work, 5000);

        assertTrue(work.mFinished);
        assertSame(Looper.getMainLooper(), work.mFinishedOn);
    }

    @Test
    public void cancelledRequestDoesNotDeliver() throws Exception {
        CountDownLatch started = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        Work work = new Work(null, started, release);
        mQueue.addRequest(work);
        assertTrue(started.await(5, TimeUnit.SECONDS));

        // the user leaves the screen while the request is running
        work.cancel();
        // The release comes after the cancel, so doBackground completes on a request that is
        // already cancelled.
        release.countDown();
        // Nothing is expected to arrive, so the loop runs its full 500 ms before the check.
        idleMainLooperUntilFinished(work, 500);

        assertFalse(work.mFinished);
    }

    /**
     * Idles the main looper in 10 ms steps until the work reports finished or the deadline passes;
     * the do-while idles at least once even with zero millis.
     */
    private void idleMainLooperUntilFinished(Work work, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (!work.mFinished && System.currentTimeMillis() < end);
    }

    // records its priority when it runs, counts down `ran`, then waits for `release`
    private class Work extends RequestUI {
        private final List<String> mOrder;
        private final CountDownLatch mRan;
        private final CountDownLatch mRelease;
        volatile boolean mFinished;
        volatile Looper mFinishedOn;

        Work(List<String> order, CountDownLatch ran, CountDownLatch release) {
            super(mActivity);
            mOrder = order;
            mRan = ran;
            mRelease = release;
        }

        @Override
        public void doBackground() throws Exception {
            if (mOrder != null) {
                // Records the priority at the moment a worker picks the item up, which gives the
                // running order.
                mOrder.add(String.valueOf(getPriority()));
            }
            // Counted down before blocking, so the test knows this worker is now taken.
            mRan.countDown();
            if (mRelease != null) {
                // Bounded to 5 seconds, so a worker cannot stay blocked past the test if its latch
                // is never released.
                mRelease.await(5, TimeUnit.SECONDS);
            }
        }

        @Override
        public void finishedThread(Exception ex) {
            mFinished = true;
            // Looper.myLooper gives the looper of the thread running the callback, which the test
            // compares with the main one.
            mFinishedOn = Looper.myLooper();
        }
    }
}
