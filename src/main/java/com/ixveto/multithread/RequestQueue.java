/*
 * Runs added requests on a pool of up to three daemon worker threads and picks among waiting ones
 * by priority. addRequest wraps each request in an Entry stamped from a shared counter. The
 * executor's priority queue orders entries through Entry.compareTo, so a higher getPriority()
 * leaves the queue first and equal priorities leave in the order added. Idle workers end after
 * thirty seconds and are made again when work comes.
 */
package com.ixveto.multithread;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs requests on worker threads; waiting requests start by priority (higher first), in the
 * order they were added within one priority.
 */
public class RequestQueue {
    static final int WORKER_COUNT = 3;
    private static final long KEEP_ALIVE_SECONDS = 30;

    private final ThreadPoolExecutor mExecutor;
    private final AtomicLong mSequence = new AtomicLong();

    public RequestQueue() {
        // Core and maximum sizes are equal and the queue is unbounded, so at most three requests
        // run at once and the rest wait; while fewer than three workers exist, a new request gets
        // its own thread at once, whatever its priority.
        mExecutor = new ThreadPoolExecutor(WORKER_COUNT, WORKER_COUNT, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable runnable) {
                        Thread thread = new Thread(runnable, "RequestQueue");
                        // the app's process may end while a worker waits for work
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        // Lets even the core workers end after KEEP_ALIVE_SECONDS idle, so an unused queue holds
        // no threads.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public void addRequest(Request request) {
        // getAndIncrement gives each entry a distinct, rising number for breaking priority ties:
        // two priority-1 requests stamped 5 and 6 run 5 first.
        mExecutor.execute(new Entry(request, mSequence.getAndIncrement()));
    }

    private static class Entry implements Runnable, Comparable<Entry> {
        private final Request mRequest;
        private final long mSequence;

        Entry(Request request, long sequence) {
            mRequest = request;
            mSequence = sequence;
        }

        @Override
        public void run() {
            mRequest.run();
        }

        @Override
        public int compareTo(Entry other) {
            if (mRequest.getPriority() != other.mRequest.getPriority()) {
                // Negative means this entry comes first: priority 3 against priority 1 gives -1,
                // so the higher priority is taken from the queue earlier.
                return mRequest.getPriority() > other.mRequest.getPriority() ? -1 : 1;
            }
            return mSequence < other.mSequence ? -1 : (mSequence == other.mSequence ? 0 : 1);
        }
    }
}
