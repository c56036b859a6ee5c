/*
 * Shows the settings home screen. A list of settings sections is built from parallel title and
 * icon arrays, with version and info labels below it, styled from the shared "PREF_APP"
 * preferences. Tapping a row opens SettingsTab with the row position, so the row order is the tab
 * number that SettingsTab receives. The dark-theme flag is read once in onCreate and goes both to
 * the list adapter and to the recolouring at the end, so a theme change shows only when the
 * activity is created again.
 */
package com.mivitra.smartphone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivitra.smartphone.model.adapter.ListAdapterSettingsHome;

public class SettingsHomeActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings_home);

		// Splash and SoondsPlayer read the same "PREF_APP" file and "DarkTheme" key; a missing key
		// means the light theme.
		SharedPreferences sharedPreferencesV = getSharedPreferences("PREF_APP",
				Context.MODE_MULTI_PROCESS);
		boolean DarkTheme = sharedPreferencesV.getBoolean("DarkTheme", false);

		MyToolbar myToolbar = new MyToolbar();
		myToolbar.setToolbar(this, R.string.settings_title);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		String[] mTitles={"Общие","Говорящая батарея",
				"Говорящий телефон","Говорящие часы",
				"Ночной режим","Панель уведомлений"};
		int[] mResIcons = { R.mipmap.settings_icon_home, R.mipmap.bat_icon_home,
				R.mipmap.device_icon, R.mipmap.clock_icon, R.mipmap.night_icon, R.mipmap.notif_icon,
				R.mipmap.man_icon };

		final ListView listSettings = (ListView) findViewById(R.id.list_settings);
		ListAdapterSettingsHome listAdapterSetttingsHome = new ListAdapterSettingsHome(
				this, mTitles, mResIcons,DarkTheme);
		listSettings.setAdapter(listAdapterSetttingsHome);

		listSettings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				Intent intent = new Intent(SettingsHomeActivity.this,
						SettingsTab.class);
				// The extra is the zero-based row index, so tapping the fourth title sends NumTab
				// 3.
				intent.putExtra("NumTab", position);
				startActivity(intent);
			}
		});
		// The font is loaded from the app's assets each time the activity is created and applied
		// to the three footer labels.
		Typeface mFont = Typeface.createFromAsset(getAssets(),
				"fonts/NeoSansCyr-Medium.ttf");
		final TextView tvVerzia = (TextView) findViewById(R.id.tvVersion);
		TextView tvCompani = (TextView) findViewById(R.id.tvCompani);
		TextView tvinfo = (TextView) findViewById(R.id.tvInfo);
		tvVerzia.setTypeface(mFont);
		tvCompani.setTypeface(mFont);
		tvinfo.setTypeface(mFont);
		PackageInfo pInfo = null;
		try {
			pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tvVerzia.setText("Версия " + pInfo.versionName);
		// Only the dark theme changes colours here: the page background, the list and footer
		// borders, and the three labels in white. Otherwise the layout's own colours stay.
		if (DarkTheme) {
			RelativeLayout main = (RelativeLayout) findViewById(R.id.realPages);
			main.setBackgroundColor(Color.parseColor("#3e4659"));
			//---------список
			listSettings.setBackgroundResource(R.drawable.border_settings_dark);
			RelativeLayout mRelayot2 = (RelativeLayout) findViewById(R.id.relativeLayout3);
			mRelayot2.setBackgroundResource(R.drawable.border_settings_dark);
			//---TV
			tvVerzia.setTextColor(Color.WHITE);
			tvCompani.setTextColor(Color.WHITE);
			tvinfo.setTextColor(Color.WHITE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
