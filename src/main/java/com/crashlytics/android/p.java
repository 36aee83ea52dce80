/*
 * Builds and shows an AlertDialog on the given activity from the texts in d and the flags in e.
 * The body is d.b() in a linkified, medium-style TextView inside a ScrollView so long text can
 * scroll, and the title is d.a(). The dialog cannot be cancelled, and a neutral button labelled
 * d.c() always appears. Negative and positive buttons are added only when e.d or e.f is set.
 * Because run creates views and shows a dialog, it must execute on the activity's UI thread.
 */
package com.crashlytics.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.text.util.Linkify;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crashlytics.android.internal.aQ;

final class p implements Runnable {
    final Crashlytics b;
    
    final u a;
    
    private Activity c;
    private X d;
    private aQ e;
    
    p(Crashlytics crashlytics, Activity activity, u settings, X messages, aQ options) {
        this.b = crashlytics;
        this.c = activity;
        this.a = settings;
        this.d = messages;
        this.e = options;
    }

    @Override
    public final void run() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(c);
        q listener = new q(this);
        Resources resources = c.getResources();
        float density = resources.getDisplayMetrics().density;
        // Each padding value here and below is computed by access$5600 from the screen density and
        // a base number.
        int _pad5 = Crashlytics.access$5600(b, density, 5);
        TextView textview = new TextView(c);
        textview.setAutoLinkMask(Linkify.ALL);
        textview.setText(d.b());
        textview.setTextAppearance(c, android.R.style.TextAppearance_Medium);
        textview.setPadding(_pad5, _pad5, _pad5, _pad5);
        textview.setFocusable(false);
        ScrollView scrollview = new ScrollView(c);
        scrollview.setPadding(Crashlytics.access$5600(b, density, 14), Crashlytics.access$5600(
                b, density, 2), Crashlytics.access$5600(b, density, 10), Crashlytics
                .access$5600(b, density, 12));
        scrollview.addView(textview);
        builder.setView(scrollview).setTitle(d.a()).setCancelable(false).setNeutralButton(d.c(),
                listener);
        if (e.d) {
            r negativeClickListener = new r(
                    this);
            builder.setNegativeButton(d.e(),
                    negativeClickListener);
        }
        if (e.f) {
            s positiveClickListener = new s(
                    this);
            builder.setPositiveButton(d.d(),
                    positiveClickListener);
        }
        builder.show();
    }
}
