/*
 * Callable that, when called, passes its stored v, date, thread and throwable to v.access$6100 in
 * that order and then returns null.
 */
package com.crashlytics.android;

import java.util.Date;
import java.util.concurrent.Callable;

final class N implements Callable {
    private v d;
    private Date a;
    private Thread b;
    private Throwable c;

    N(v handler, Date date, Thread thread, Throwable throwable) {
        this.d = handler;
        this.a = date;
        this.b = thread;
        this.c = throwable;
    }

    @Override
    public final Object call() throws Exception {
        v.access$6100(d, a, b, c);
        return null;
    }
}
