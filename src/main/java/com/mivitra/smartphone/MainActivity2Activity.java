/*
 * Main screen of the app. On creation it starts three services from a worker thread and posts a
 * notification action. If the shared "PREF_APP" flag OnTalClock is set, it starts the
 * time-speaking alarm. It counts launches in "MySettingsPref", builds the navigation drawer, and
 * shows either a first-run tour or a what's-new screen. Drawer clicks go through
 * onNavigationDrawerItemSelected, which turns a position into a section number and puts a platform
 * or support fragment into content_frame. It then calls onSectionAttached, which sets mTitle for
 * restoreActionBar. Tour steps chain: hiding one showcase bumps IDSnowcase and shows the next.
 */
package com.mivitra.smartphone;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.mivitra.smartphone.GovorjashhijTelefon.GSMSignalService;
import com.mivitra.smartphone.batareika.BatActivity;
import com.mivitra.smartphone.batareika.MyBatteryService;
import com.mivitra.smartphone.clock.AlarmTalcingTime;
import com.mivitra.smartphone.model.MySnackbar;
import com.mikepenz.iconics.typeface.FontAwesome;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Badgeable;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

public class MainActivity2Activity extends AppCompatActivity implements OnShowcaseEventListener {

	private ListView mDrawerList;
	private RelativeLayout mDrawerRelativeLayout;
	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private CharSequence mTitleSection;
	private String[] mOptionMenu;
	private Drawer.Result drawerResult = null;

	Toolbar toolbar;

	final int New_Snowcase = 1;
	final int App_Snowcase = 2;

	private CharSequence mTitle = "test";

	/**
	 * Current tour step read by setShowcase. It starts at 0 for the intro. The what's-new path
	 * sets it to 10, so hiding that screen makes it 11, which shows the warning step. Hiding that
	 * makes it 12, which matches no case, so the chain ends.
	 */
	private int IDSnowcase = 0;


	private Fragment mFragment = null;
	private final static int LIKE_DISENG = 0;




	/**
	 * Sets the action bar title to the first section and puts the mFragment field into
	 * content_frame through the platform fragment manager.
	 */
	public void initContentWithFirstFragment() {
		mTitleSection = getString(R.string.title_section1);
		getSupportActionBar().setTitle(mTitleSection);
		getFragmentManager().beginTransaction().replace(R.id.content_frame, mFragment).commit();
	}

	/**
	 * Time in milliseconds of the last back press. It is static, so every instance of this
	 * activity shares it. It starts at 0, so the first press never counts as a double press.
	 */
	private static long back_pressed;

	/**
	 * The package check and the network check run on a new thread. The adView visibility change is
	 * posted back to the UI thread. The ad stays visible only when ManagerVotes.onVotePackage
	 * returns false and isOnline returns true. Otherwise it is set to GONE.
	 */
	private void setAdMob() {
		Thread thread = new Thread() {
			public void run() {
				final boolean on = !ManagerVotes.onVotePackage("golosirina.gs.irina", MainActivity2Activity.this) && isOnline();
				MainActivity2Activity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!on) {
							MainActivity2Activity.this.findViewById(R.id.adView).setVisibility(View.GONE);
						}

					}
				});
			}
		};
		thread.start();
	}

	/**
	 * Returns false when there is no active network. It counts a network that is still connecting
	 * as online.
	 */
	public boolean isOnline() {
		ConnectivityManager cm =
			(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	/**
	 * A second press within 2000 ms leaves the screen. For example, with a press at 10000, a press
	 * at 11500 passes 12000 > 11500 and exits, while a press at 12500 only shows the toast and
	 * toggles the drawer. drawerResult must already be built in onCreate.
	 */
	@Override
	public void onBackPressed() {
		if (back_pressed + 2000 > System.currentTimeMillis()) super.onBackPressed();
		else {
			Toast.makeText(getBaseContext(), "Нажмите еще раз для выхода", Toast.LENGTH_SHORT).show();
			if (drawerResult.isDrawerOpen())
				drawerResult.closeDrawer();
			else
				drawerResult.openDrawer();
		}
		// Updated on every press, including the one that exits, so each press measures from the
		// one before it.
		back_pressed = System.currentTimeMillis();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_activity2);
		setAdMob();
		// The three services are started off the UI thread.
		new Thread(new Runnable() {
			@Override public void run() {
				startService(new Intent(MainActivity2Activity.this,
					BrocastReceiverServiceController.class));
				startService(new Intent(MainActivity2Activity.this, MyBatteryService.class));
				startService(new Intent(MainActivity2Activity.this, GSMSignalService.class));
			}
		}).start();
		PrefenceMySettings mPref = new PrefenceMySettings(this, "MySettingsPref");
        // When the launching intent carries this extra as true, section 9 opens instead of section
        // 1. Section 9's preference screen is pref_night.
        boolean notifOtherButton = getIntent().getBooleanExtra("notif_other_button", false);

		NotifButton notifButton = new NotifButton(this);
		notifButton.sendActionNotification(true);
        //Включенно ли озвучивание времени в настройках?
        if (getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS).getBoolean("OnTalClock", true)) {
            AlarmTalcingTime alarm = new AlarmTalcingTime(MainActivity2Activity.this);
            alarm.starAlarm(false);
			alarm.setNightDaysAlarm(false);
        }

		// CountLike is read before it is incremented. Launch 1 reads 0 and saves 1, so the dialog
		// appears on the fourth launch (read 3, save 4). The counter stops growing once it reaches
		// 6, so the dialog is never shown again. LIKE_DISENG serves both as the default value 0
		// and as the dialog id.
		if ((mPref.loadInt("CountLike", LIKE_DISENG)) == 3)
			showDialog(LIKE_DISENG);

		if ((mPref.loadInt("CountLike", LIKE_DISENG)) < 6)
			mPref.saveInt("CountLike", mPref.loadInt("CountLike", LIKE_DISENG) + 1);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// This runs after setSupportActionBar because onSectionAttached calls restoreActionBar,
		// which needs the action bar.
		if (notifOtherButton) {
			onNavigationDrawerItemSelected(9);
		} else {
			onNavigationDrawerItemSelected(0);
		}

		mTitleSection = getString(R.string.title_section1);

		// The drawer holds fifteen entries: two section headers, three primary items, nine
		// secondary items and a divider. Only the header and item order decide which id each click
		// reports.
		drawerResult = new Drawer()
			.withActivity(this)
			.withToolbar(toolbar)
			.withActionBarDrawerToggle(true)
			.withDrawerWidthDp(270)
			.withHeader(R.layout.drawer_header)
			.addDrawerItems(
				new SectionDrawerItem().withName(R.string.drawer_item_info),
				new PrimaryDrawerItem().withName(R.string.title_section1)
					.withIcon(FontAwesome.Icon.faw_flash),
				new PrimaryDrawerItem().withName(R.string.title_section2)
					.withIcon(FontAwesome.Icon.faw_files_o),
				new PrimaryDrawerItem().withName(R.string.title_section3)
					.withIcon(FontAwesome.Icon.faw_folder_o),
				new SectionDrawerItem().withName(R.string.drawer_item_settings),
				new SecondaryDrawerItem().withName(R.string.title_section4)
					.withIcon(FontAwesome.Icon.faw_cog),
				new SecondaryDrawerItem().withName(R.string.title_section5)
					.withIcon(FontAwesome.Icon.faw_cog),
				new SecondaryDrawerItem().withName(R.string.title_section6)
					.withIcon(FontAwesome.Icon.faw_cog),
				new SecondaryDrawerItem().withName(R.string.title_section7)
					.withIcon(FontAwesome.Icon.faw_cog),
				new SecondaryDrawerItem().withName(R.string.title_section8)
					.withIcon(FontAwesome.Icon.faw_cog),
				new SecondaryDrawerItem().withName(R.string.title_section9)
					.withIcon(FontAwesome.Icon.faw_cog),
				new DividerDrawerItem(),
				new SecondaryDrawerItem().withName(R.string.drawer_item_contact)
					.withIcon(FontAwesome.Icon.faw_play),
				new SecondaryDrawerItem().withName(R.string.drawer_item_new)
					.withIcon(FontAwesome.Icon.faw_question),
				new SecondaryDrawerItem().withName(R.string.drawer_item_no_work)
					.withIcon(FontAwesome.Icon.faw_question)
			) // add the items we want to use with our Drawer
			.withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
				@Override public void onItemClick(AdapterView<?> parent, View view, int position,
					long id, IDrawerItem drawerItem) {
					if (drawerItem instanceof Nameable) {
						// Passing the id minus one means onNavigationDrawerItemSelected computes a
						// section number equal to the click's id. Only Nameable items navigate;
						// the divider does not.
						onNavigationDrawerItemSelected((int) id -1);
					}
					// decrement a numeric badge on click
					if (drawerItem instanceof Badgeable) {
						Badgeable badgeable = (Badgeable) drawerItem;
						if (badgeable.getBadge() != null) {
							try {
								// A badge that is not a plain integer, such as one with a plus
								// sign, throws here and is only logged. A badge of 0 is left
								// unchanged.
								int badge = Integer.valueOf(badgeable.getBadge());
								if (badge > 0) {
									drawerResult.updateBadge(String.valueOf(badge - 1), position);
								}
							} catch (Exception e) {
								Log.d("test", "Не нажимайте на бейдж, содержащий плюс! :)");
							}
						}
					}
				}
			}).build();
		// The tour is built after the drawer, which takes over the content, so that it shows above it.
		// On a first run NewApp13 is also set, so a fresh install gets the intro tour (cases 0 to
		// 4) and never the "what's new" screen.
		if (!mPref.loadBoolean("OneStartApp")) {
			mPref.saveBoolean("OneStartApp", true);
			mPref.saveBoolean("NewApp13", true);
			setShowcase();
		}

		else {
			// An existing install that has not yet seen this what's-new screen gets it once. The
			// flag is saved before showing, so the screen does not repeat on the next launch.
			if (!mPref.loadBoolean("NewApp13")) {
				IDSnowcase = 10;
				mPref.saveBoolean("NewApp13", true);
				setNewShowcase();
			}
		}
		// Shows mTitle, which onSectionAttached set for the section chosen above.
		restoreActionBar();
	}


	/**
	 * Steps 0 to 4 form the intro tour and step 11 is the post-update warning. Steps 3 and 4 point
	 * at the R.id.HomeHelp and adView views. Any other value shows nothing, which is how each
	 * chain stops: hiding step 4 moves to 5, which has no case.
	 */
	private void setShowcase() {
		switch ( IDSnowcase){
			case 0:new ShowcaseView.Builder(this)
				.setContentTitle("Будьте в курсе:")
				.setContentText("\n" +
					" уровня заряда батареи;\n" +
					" времени;\n"+
					" непрочитанных SMS;\n"+
					" пропущенных звонков;")
				.hideOnTouchOutside()
				.setStyle(R.style.AppHelp)
				.doNotBlockTouches()
				.setShowcaseEventListener(this)
				.build();
				break;

			case 1:
				new ShowcaseView.Builder(this)
					.setContentTitle("Ночной режим")
					.setContentText("В ночное время приложения молчит,\n настроить его можно в настройках")
					.hideOnTouchOutside()
					.setStyle(R.style.AppHelp)
					.doNotBlockTouches()
					.setShowcaseEventListener(this)
					.build();
				break;

			case 2:
				new ShowcaseView.Builder(this)
					.setContentTitle("Говорящая батарея")
					.setContentText("Подключите зарядное устройсво, \n чтоб услышать голосовое уведомление")
					.hideOnTouchOutside()
					.setStyle(R.style.AppHelp)
					.doNotBlockTouches()
					.setShowcaseEventListener(this)
					.build();
				break;

			case 3:
				ViewTarget target = new ViewTarget(R.id.HomeHelp, this);
				new ShowcaseView.Builder(this)
					.setTarget(target)
					.setContentTitle("Меню приложения")
					.setContentText("Нажмите на кнопку или следайте свайп слево направо")
					.hideOnTouchOutside()
					.setStyle(R.style.AppHelp)
					.doNotBlockTouches()
					.setShowcaseEventListener(this)
					.build();
				break;

			case 4:
				ViewTarget target2 = new ViewTarget(R.id.adView, this);
				new ShowcaseView.Builder(this)
					.setTarget(target2)
					.setContentTitle("Реклама")
					.setContentText("Чтоб убрать рекламу, \nустановите платный голос")
					.hideOnTouchOutside()
					.setStyle(R.style.AppHelp)
					.doNotBlockTouches()
					.setShowcaseEventListener(this)
					.build();
				break;
			case 11:
				new ShowcaseView.Builder(this)
					.setContentTitle("Внимание")
					.setContentText("\n ЕСЛИ ПОСЛЕ ОБНОВЛЕНИЯ\n ПРИЛОЖЕНИЯ ГЛЮЧИТ - \n СБРОСЬТЕ НАСТРОЙКИ")
					.hideOnTouchOutside()
					.setStyle(R.style.AppHelp)
					.doNotBlockTouches()
					.setShowcaseEventListener(this)
					.build();
				break;
		}
	}
	/**
	 * Shown with IDSnowcase at 10. It uses this activity as listener, so hiding it leads into step
	 * 11 through onShowcaseViewDidHide.
	 */
	private void setNewShowcase() {
		new ShowcaseView.Builder(this)
			.setContentTitle("Что нового?")
			.setContentText("\n Доработано работу часов \n Добавлены увед. о состоянии сотовой сети\n Исправлен баг в разделе памят")
			.hideOnTouchOutside()
			.setStyle(R.style.AppHelp)
			.doNotBlockTouches()
			.setShowcaseEventListener(this)
			.build();
	}

	@Override public void onShowcaseViewHide(ShowcaseView showcaseView) {
		Log.d("ShowcaseTest", "onShowcaseViewHide");
	}

	/**
	 * Drives the tour. Each hidden showcase advances the step and asks setShowcase for the next
	 * one.
	 */
	@Override public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
		Log.d("ShowcaseTest", "onShowcaseViewDidHide");
		IDSnowcase++;
		setShowcase();
	}

	@Override public void onShowcaseViewShow(ShowcaseView showcaseView) {
		Log.d("ShowcaseTest", "onShowcaseViewShow");
	}

	@Override public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {

	}

	/**
	 * Builds the launch-count dialog for LIKE_DISENG. Both buttons only cancel it; neither answer
	 * is stored. Any other id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case LIKE_DISENG:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Вам нравиться дизайн приложения")
					.setCancelable(false)
					.setPositiveButton("Нравиться",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						})
					.setNegativeButton("Не нравиться",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				return builder.create();
			default:
				return null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
			return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Maps a zero-based position to sectionNumber = position + 1. Section 1 is the battery
	 * fragment; sections 2 and 3 share the device info fragment. Section 12 opens a store page in
	 * another app and leaves content_frame alone. Sections 13 and 14 show their own fragments.
	 * Section 7 and every unlisted number get a preference fragment built with that number.
	 */
	public void onNavigationDrawerItemSelected(int position) {
		int sectionNumber = position + 1;
		Fragment mFragment = null;
		// Sections 1 to 3 are support-library fragments: the battery, and the memory list.
		android.support.v4.app.Fragment mSupportFragment = null;
		boolean mFlag = true;
		switch (sectionNumber) {
			case 1:
				mSupportFragment = BatActivity.newInstance(sectionNumber);
				break;
			case 2:
			case 3:
				mSupportFragment = new MainActivityTabs.InfoDevicesFragment();
				break;
			case 7:
				mFragment = TalkingCloclPreferenceFragment.newInstance(sectionNumber);
				break;

			case 12:
				mFlag = false;
				Uri uri = Uri.parse("http://market.android.com/details?id=com.mivitra.smartphone");
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				break;

			case 13:
				mFragment = NewFragment.newInstance(sectionNumber);
				break;

			case 14:
				mFragment = WhotNoWork.newInstance(sectionNumber);
				break;
			default:
				mFragment = TalkingCloclPreferenceFragment.newInstance(sectionNumber);
				break;
		}


		// Skipped for section 12, which set mFlag to false.
		if (mFlag) {
			// Only one manager's fragment shows in content_frame: the other one's is removed.
			Fragment shown = getFragmentManager().findFragmentById(R.id.content_frame);
			android.support.v4.app.Fragment shownSupport = getSupportFragmentManager().findFragmentById(R.id.content_frame);
			if (mSupportFragment != null) {
				// The platform fragment is removed before the support replace, so the two managers
				// never both show a fragment in content_frame.
				if (shown != null) getFragmentManager().beginTransaction().remove(shown).commit();
				getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mSupportFragment).commit();
			} else {
				if (shownSupport != null) getSupportFragmentManager().beginTransaction().remove(shownSupport).commit();
				getFragmentManager().beginTransaction().replace(R.id.content_frame, mFragment).commit();
			}
		}

		// Section 9 also shows a snackbar message.
		if (sectionNumber == 9)
			new MySnackbar().setSnackbar(this, "В этом режиме приложения молчит");
		onSectionAttached(sectionNumber);
	}
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Section numbers map to titles with an offset from 5 on. For example, position 4 gives
	 * section 5, which shows title_section4, and section 11 shows title_section10. Sections 4, 12,
	 * 13 and 14 match no case and keep the previous title.
	 */
	public void onSectionAttached(int number) {
		switch (number) {
			case 1:
				mTitle = getString(R.string.title_section1);
				break;
			case 2:
				mTitle = getString(R.string.title_section2);
				break;
			case 3:
				mTitle = getString(R.string.title_section3);
				break;
			case 5:
				mTitle = getString(R.string.title_section4);
				break;
			case 6:
				mTitle = getString(R.string.title_section5);
				break;
			case 7:
				mTitle = getString(R.string.title_section6);
				break;
			case 8:
				mTitle = getString(R.string.title_section7);
				break;
			case 9:
				mTitle = getString(R.string.title_section8);
				break;
			case 10:
				mTitle = getString(R.string.title_section9);
				break;
			case 11:
				mTitle = getString(R.string.title_section10);
				break;
		}
		restoreActionBar();
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}
	public void restoreActionBar() {

		getSupportActionBar().setTitle(mTitle);
	}

	/**
	 * Preference screen for one section, chosen by the number stored in its arguments. Preferences
	 * are bound to the multi-process "PREF_APP" file, which is the same file onCreate reads
	 * OnTalClock from.
	 */
	public static class TalkingCloclPreferenceFragment extends PreferenceFragment {

		@Override public void onAttach(Activity activity) {
			super.onAttach(activity);
		}

		public static final String ARG_SECTION_NUMBER = "section_number";

		/**
		 * The number travels in the arguments Bundle, so a fragment the system recreates still
		 * knows its section.
		 */
		public static TalkingCloclPreferenceFragment newInstance(int sectionNumber) {
			TalkingCloclPreferenceFragment fragment = new TalkingCloclPreferenceFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);

			return fragment;
		}


		@Override public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Bundle args = getArguments();
			// Mode and name are set before addPreferencesFromResource, so the loaded preferences
			// read and write the PREF_APP file.
			getPreferenceManager().setSharedPreferencesMode(Context.MODE_MULTI_PROCESS);
			getPreferenceManager().setSharedPreferencesName("PREF_APP");
			// Expects the arguments set by newInstance. Section 1 loads no XML, and unlisted
			// numbers such as 4 or 11 fall back to pref_talking_clock.
			int section = args.getInt(ARG_SECTION_NUMBER);
			switch (section) {
				case 1:break;
				case 5:
					addPreferencesFromResource(R.xml.pref_notif);
					break;
				case 6:
					addPreferencesFromResource(R.xml.pref_batareika);
					break;
				case 7:
					addPreferencesFromResource(R.xml.pref_talking_phone);
					break;
				case 8:
					addPreferencesFromResource(R.xml.pref_talking_clock);
					break;
				case 9:
					addPreferencesFromResource(R.xml.pref_night);
					break;
				case 10:
					addPreferencesFromResource(R.xml.pref_status_bar);
					break;
				default:
					addPreferencesFromResource(R.xml.pref_talking_clock);
			}
		}
	}
}
