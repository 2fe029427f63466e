// Stand-in for com.c.a.a.a_2, an obfuscated outside class (not served by any registry) that the
// app calls with a Context right after an activity starts or ends. Here each method is a window
// transition: when the context is an Activity it overrides the pending transition with framework
// animations (0 = none), a different pair per method; for any other context it does nothing.
package com.c.a.a;

import android.app.Activity;
import android.content.Context;

public final class a_2 {
    private a_2() {
    }

    private static void transition(Context context, int enterAnim, int exitAnim) {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
        }
    }

    public static void a(Context context) {
        transition(context, android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void b(Context context) {
        transition(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public static void c(Context context) {
        transition(context, android.R.anim.fade_in, android.R.anim.slide_out_right);
    }

    public static void d(Context context) {
        transition(context, android.R.anim.slide_in_left, android.R.anim.fade_out);
    }

    public static void e(Context context) {
        transition(context, android.R.anim.fade_in, 0);
    }

    public static void f(Context context) {
        transition(context, android.R.anim.slide_in_left, 0);
    }

    public static void g(Context context) {
        transition(context, 0, android.R.anim.fade_out);
    }

    public static void h(Context context) {
        transition(context, 0, android.R.anim.slide_out_right);
    }

    public static void i(Context context) {
        transition(context, 0, 0);
    }
}
