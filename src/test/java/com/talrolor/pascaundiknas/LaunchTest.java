/*
 * Robolectric tests of the launch screen that advance the main looper's clock by hand. They check
 * the splash picture and full-screen window, the timed hand-off to MainActivity, and that pressing
 * back during the wait leaves no activity started.
 */
package com.talrolor.pascaundiknas;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    @Test
    public void splashShowsFullScreenThenOpensMainAfterThreeSeconds() throws Exception {
        Activity splash = splash();
        assertTrue(splash instanceof SplashScreen);
        assertNotNull(((ImageView) view(splash, R.id.imageSplash)).getDrawable());
        // FLAG_FULLSCREEN is one bit of the window flags, so a non-zero result after the mask
        // means the flag is set.
        assertNotEquals(0, splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The 2900 ms and then 100 ms steps bracket the 3 s delay: nothing may start one step
        // early, and MainActivity must have started by 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backDuringTheSplashClosesTheAppWithoutOpeningMain() {
        ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Idling 3000 ms more moves the clock to 4000 ms, past the 3 s deadline, so a start still
        // queued from before back would appear here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
