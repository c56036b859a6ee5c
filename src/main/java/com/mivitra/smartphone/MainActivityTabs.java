/*
 * Builds the two-tab main screen. On creation it starts three services and posts the
 * notification-panel action. It schedules the talking clock if the OnTalClock setting is on, which
 * is the default when the setting is missing. It then installs the toolbar and links a ViewPager
 * to the TabLayout. Page 0 is BatActivity.newInstance(1) and page 1 is the memory list. The
 * options menu opens SettingsHomeActivity, and a one-time flag in MySettingsPref controls the
 * InfoStart hints.
 */
package com.mivitra.smartphone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mivitra.smartphone.GovorjashhijTelefon.GSMSignalService;
import com.mivitra.smartphone.batareika.BatActivity;
import com.mivitra.smartphone.batareika.MyBatteryService;
import com.mivitra.smartphone.clock.AlarmTalcingTime;
import com.mivitra.smartphone.model.InfoStart;
import com.mivitra.smartphone.model.adapter.InfoDevicesAdaper;

/**
 * Главный экран: вкладки "Батарея" и "Память", меню настроек; запускает службы, панель
 * уведомлений и говорящие часы, при первом запуске показывает подсказки InfoStart.
 */
public class MainActivityTabs extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tabs);

		startService(new Intent(this, BrocastReceiverServiceController.class));
		startService(new Intent(this, MyBatteryService.class));
		startService(new Intent(this, GSMSignalService.class));

		NotifButton notifButton = new NotifButton(this);
		notifButton.sendActionNotification(true);
		//Включенно ли озвучивание времени в настройках?
		if (getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS).getBoolean("OnTalClock", true)) {
			// Runs on every creation of this screen while the setting is on, so both alarm calls
			// are repeated each time the activity is recreated.
			AlarmTalcingTime alarm = new AlarmTalcingTime(this);
			alarm.starAlarm(false);
			alarm.setNightDaysAlarm(false);
		}

		// Must come after setContentView, because MyToolbar looks up R.id.toolbar in the layout
		// that call loads.
		new MyToolbar().setToolbar(this, R.string.app_name);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		// FragmentPagerAdapter keeps the fragments it creates in the FragmentManager, so getItem
		// runs only for a page that has no fragment yet.
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// getCount allows only positions 0 and 1, so any position other than 0 means the
				// memory tab.
				if (position == 0)
					return BatActivity.newInstance(1);
				return new InfoDevicesFragment();
			}

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return getString(position == 0 ? R.string.title_section1 : R.string.title_section2);
			}
		});
		TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
		// setupWithViewPager reads the tab titles from the adapter's getPageTitle, so the adapter
		// must be set before this call.
		tabs.setupWithViewPager(pager);

		// Подсказки только при первом запуске; пункт меню настроек к этому времени уже создан
		PrefenceMySettings mPref = new PrefenceMySettings(this, "MySettingsPref");
		// The flag is saved before the hints are posted, so they are not shown again even if this
		// launch ends before they finish.
		if (!mPref.loadBoolean("OneStartAppTabs")) {
			mPref.saveBoolean("OneStartAppTabs", true);
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			toolbar.post(new Runnable() {
				@Override
				public void run() {
					// The empty callBaclEnd means nothing follows when the hint sequence ends.
					new InfoStart(MainActivityTabs.this, new InfoStart.ListenerShow() {
						@Override
						public void callBaclEnd() {
						}
					}).setShowcase();
				}
			});
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main_tabs, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the settings item is handled here; any other item goes to the default handling of
		// the superclass.
		if (item.getItemId() == R.id.action_settings) {
			startActivity(new Intent(this, SettingsHomeActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Вкладка "Память": карточки ОЗУ, внутренней памяти и SD карты.
	 */
	public static class InfoDevicesFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Reads the same PREF_APP file as the talking-clock check. DarkTheme defaults to false
			// and affects both the list background and the adapter's rows.
			boolean darkTheme = getActivity().getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS)
					.getBoolean("DarkTheme", false);
			// The whole tab is this single ListView, built in code with no layout file.
			ListView listView = new ListView(getActivity());
			if (darkTheme)
				listView.setBackgroundColor(Color.parseColor("#3e4659"));
			listView.setAdapter(new InfoDevicesAdaper(getActivity(), darkTheme));
			return listView;
		}
	}
}
