package com.talrolor.pascaundiknas;

import android.app.Application;

import com.talrolor.pascaundiknas.library.SingleToast;

/**
 * Named in the manifest; hands the application context to SingleToast when the app starts.
 */
public class PascaApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // This runs before any activity starts, so SingleToast has a context for every toast.
        SingleToast.init(getApplicationContext());
    }
}
