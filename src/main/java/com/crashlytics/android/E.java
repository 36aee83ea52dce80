/*
 * Runnable that calls its stored v's a method with v.access$7400(a, f.a).
 */
package com.crashlytics.android;

final class E implements Runnable {
    private v a;

    E(v crashEventHandler) {
        a = crashEventHandler;
    }

    @Override
    public final void run() {
        a.a(v.access$7400(a, f.a));
    }
}
