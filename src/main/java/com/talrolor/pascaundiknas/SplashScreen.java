/*
 * Shows a full-screen splash image for three seconds and then opens MainActivity. The delayed
 * start is posted on the handler in onCreate. onDestroy removes it and releases the bitmap, so
 * leaving early does not open the main screen.
 */
package com.talrolor.pascaundiknas;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class SplashScreen extends AppCompatActivity {
	WeakReference<ImageView> wimg;
	private final Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, which is why this runs before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		ImageView splash = findViewById(R.id.imageSplash);
		wimg = new WeakReference<>(splash);
		// Decoded as a bitmap and stretched with FIT_XY to fill the whole view, whatever its
		// aspect.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.splashscreen);
		splash.setImageBitmap(bmp);
		splash.setScaleType(ImageView.ScaleType.FIT_XY);
		// After 3000 ms MainActivity is opened with a fade and the splash finishes, so back does
		// not return to it. Closing the splash before then cancels this in onDestroy.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				Intent openMainActivity = new Intent(getBaseContext(),MainActivity.class);
				startActivity(openMainActivity);
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
				finish();
			}
		}, 3000);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending callback and message on this handler, including the
		// delayed start.
		handler.removeCallbacksAndMessages(null);
		if(wimg != null)
		wimg.get().setImageBitmap(null);
		System.gc();
	}
}
