package com.talrolor.pascaundiknas.library;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new text replaces the one still showing. The application hands over
 * its context when it starts (PascaApplication), since the callers pass none.
 */
public class SingleToast {
    private static Context context;
    private static Toast toast;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void show(String text, int duration) {
        // Cancelling the previous toast first stops quick retries from queueing several messages.
        if (toast != null) toast.cancel();
        // The context stays null until init has run.
        toast = Toast.makeText(context, text, duration);
        toast.show();
    }
}
