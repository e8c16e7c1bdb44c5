package com.talrolor.pascaundiknas;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

/**
 * The README's start command (mvn test -Dtest=StartApp): opens the launcher activity the way
 * Android does, waits its 3 s, and prints what MainActivity's first screen shows. Not part of the
 * test suite.
 */
public class StartApp extends AppTestBase {
    @Test
    public void start() throws Exception {
        MainActivity main = launch();
        System.out.println("Launched " + launcher.getClass().getSimpleName() + ", then " + main.getClass().getSimpleName() + ": " + main.getSupportActionBar().getTitle());
        RecyclerView list = view(main, R.id.prodi_recycler_view);
        // Rows are printed as they are now, with no wait, so an empty list prints only the first
        // line.
        for (int i = 0; i < count(list); i++) {
            View row = row(list, i);
            System.out.println("  " + text(row, R.id.prodiTitle) + " | " + text(row, R.id.prodiAkreditasi));
        }
    }
}
