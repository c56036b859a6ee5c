/*
 * Shows a splash image chosen by the dark-theme flag for 1.5 seconds and starts ad loading. It
 * then opens the intro on the first launch and the main tabs afterwards. The first-launch flag is
 * cleared at once, before the delay, so leaving during the splash still counts as the first
 * launch.
 */
package com.mivitra.smartphone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

public class Splash extends Activity {
	private final int SPLASH_DISPLAY_LENGTH = 1500;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_layout);
		AdMobStart.loadAd(getApplicationContext());

		ImageView mim = (ImageView) findViewById(R.id.splash);
		SharedPreferences sharedPreferencesV = getApplicationContext().getSharedPreferences("PREF_APP",
				Context.MODE_MULTI_PROCESS);
		boolean DarkTheme = sharedPreferencesV.getBoolean("DarkTheme", false);
		if (DarkTheme) {
			mim.setBackgroundResource(R.mipmap.splash_dark);
		} else {
			mim.setBackgroundResource(R.mipmap.splash);
		}
		PrefenceMySettings prefenceSettings = new PrefenceMySettings(this, "MySettingsPref");
		final boolean firstStart = prefenceSettings.getBoolean("firstStartApp", true);
		if (firstStart) {
			prefenceSettings.saveBoolean("firstStartApp", false);
		}
		// The Handler is created on the main thread in onCreate, so run executes there and can
		// start the next activity.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent mainIntent;
				if (firstStart) {
					mainIntent = new Intent(Splash.this,
							MainIntroActivity.class);
				} else {
					mainIntent = new Intent(Splash.this, MainActivityTabs.class);
				}

				Splash.this.startActivity(mainIntent);
				finish(); // back leaves the app, not to the splash

			}
		}, SPLASH_DISPLAY_LENGTH);
	}
}
