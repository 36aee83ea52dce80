/*
 * Runnable that passes its stored v, date, thread and throwable to v.access$7700, but skips the
 * call whenever d.m.get() returns true at run time.
 */
package com.crashlytics.android;

import java.util.Date;

final class P implements Runnable {

    private v d;
    private Date a;
    private Thread b;
    private Throwable c;

    P(v handler, Date date, Thread thread, Throwable throwable) {
        this.d = handler;
        this.a = date;
        this.b = thread;
        this.c = throwable;
    }

    @Override
    public final void run() {
        if (!d.m.get())
            v.access$7700(d, a, b, c);
    }
}
