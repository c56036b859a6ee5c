/*
 * Runs as a sticky foreground service for as long as it lives. It registers broadcast receivers
 * for Wi-Fi, Bluetooth and configuration changes, and, depending on settings and telephony
 * support, for call state, GPS and connectivity. It also keeps a status-bar notification in step
 * with the "PREF_APP" preferences. onCreate reads the settings once, registers the receivers and
 * posts the notifications. onSharedPreferenceChanged rereads every setting and then, depending on
 * the key, re-registers a receiver, restarts MyBatteryService, reschedules AlarmTalcingTime or
 * shows or cancels the NotifButton notification. onDestroy unregisters each receiver field that is
 * non-null.
 */
package com.mivitra.smartphone;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.mivitra.smartphone.GovorjashhijTelefon.BluetoothState;
import com.mivitra.smartphone.GovorjashhijTelefon.CallReceiver;
import com.mivitra.smartphone.GovorjashhijTelefon.GPSState;
import com.mivitra.smartphone.GovorjashhijTelefon.NetworkInfoReceiver;
import com.mivitra.smartphone.GovorjashhijTelefon.WiFiState;
import com.mivitra.smartphone.batareika.MyBatteryService;
import com.mivitra.smartphone.clock.AlarmTalcingTime;

public class BrocastReceiverServiceController extends Service implements SharedPreferences.OnSharedPreferenceChangeListener  {

	private static final String TAG = "MyServiceTest";
	NotificationManager mn;
	CallReceiver callReceiver = null;
	boolean settingsSMS, callIsFinished, callMissing;
	SharedPreferences sharedPreferences;
	boolean gps;
	GPSState gpsState = null;
	NetworkInfoReceiver networkInfoReceiver=null;
	boolean callVibro;

	WiFiState wf;
	BluetoothState bluetoothState;
	/**
	 * Registered at runtime in onCreate, since this broadcast reaches dynamically registered
	 * receivers.
	 */
	private static final String BCAST_CONFIGCHANGED = "android.intent.action.CONFIGURATION_CHANGED";
	boolean clockStatusBar;

	private void StartScreenReceiver() {
	    ScreenReceiver screenReceiver = new ScreenReceiver();
	    screenReceiver.start(this);
	}

	/**
	 * On every configuration change, picks the argument for sendActionNotification from the
	 * service's current orientation: false in landscape, true otherwise.
	 */
	public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String mAction = intent.getAction();
			if (mAction.equals(BCAST_CONFIGCHANGED)) {
				Log.d(TAG, "received->" + BCAST_CONFIGCHANGED);
				if (BrocastReceiverServiceController.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { 
					// код для горизонтальной ориентации 
					Log.d(TAG, "LANDSCAPE");
					NotifButton notifButton = new NotifButton(context);
					notifButton.sendActionNotification(false);
					
				} 
				else { // код для вертикальной ориентации 
					Log.d(TAG, "PORTRAIT");
					NotifButton notifButton = new NotifButton(context);
					notifButton.sendActionNotification(true);
				}
			}
		}
	};
	/**
	 * Missing keys fall back to true for sms, gps, callIsFinished and callMissing, and to false
	 * for callVibro and ClockStatusBar. Needs sharedPreferences, which onCreate assigns before the
	 * first call.
	 */
	private void getSettings(){
	settingsSMS = sharedPreferences.getBoolean(
				"sms", true);
	gps = sharedPreferences.getBoolean(
			"gps", true);
	callIsFinished=sharedPreferences.getBoolean(
			"callIsFinished", true); 
	callMissing=sharedPreferences.getBoolean(
			"callMissing", true); 
	callVibro= sharedPreferences.getBoolean(
			"callVibro", false); 
	clockStatusBar=sharedPreferences.getBoolean("ClockStatusBar", false); 
	Log.d("TestClock","clockStatusBar = "+clockStatusBar);
	}
	
	private void registReceiverCallOfSMS() {
		Log.d("testServce", " registReceiverCallOfSMS()");
		getSettings();
			
		//================регистрация распознователя вызовов =================================
		if (callIsFinished|| callMissing||callVibro) {
			if (callReceiver == null) {
				callReceiver = new CallReceiver();
				IntentFilter filter = new IntentFilter(
						"android.intent.action.PHONE_STATE");
				
				// -1000 equals IntentFilter.SYSTEM_LOW_PRIORITY, the lowest priority available to
				// apps.
				filter.setPriority(-1000);
				registerReceiver(this.callReceiver, filter);
				}
		} else {
			if (this.callReceiver != null) {
				unregisterReceiver(this.callReceiver);
			}
		}
	}

	/**
	 * Uses the gps flag cached by getSettings. It registers only while gpsState is null, so
	 * onSharedPreferenceChanged clears that field first when it wants a fresh receiver.
	 */
	private void registrGPS() {
		Log.d("testServce", "registrGPS()");

		if (gps) {
			if (gpsState == null) {
				gpsState = new GPSState();

				IntentFilter filtergps = new IntentFilter(
						"android.location.GPS_ENABLED_CHANGE");
				filtergps.addAction("android.location.GPS_FIX_CHANGE");
				registerReceiver(gpsState, filtergps);
			}
		}
	}

	/**
	 * Unlike the GPS and call helpers, there is no null check, and each call creates and registers
	 * a new receiver. onCreate calls it once.
	 */
	private void registrNetwork() {
		Log.d("testServce", "registrNetwork()");
		
			networkInfoReceiver=new NetworkInfoReceiver();

			IntentFilter filter = new IntentFilter(
					"android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(networkInfoReceiver, filter);
		
		 }
	
	/**
	 * Posting and cancelling both use id 124. The title, text and icon come from "OnTalClock",
	 * which defaults to true.
	 */
	private void sentNotif() {
		if(clockStatusBar==true){
			Notification notification=null;
			String title, message;
			int resIcon;
			boolean OnTalClock=sharedPreferences.getBoolean("OnTalClock", true);
			if(OnTalClock){
				title = "Включено";
				message = "Нажмите, чтоб выключить увед. о времени";
				resIcon=R.drawable.ic_talking_clock;
			}else{
				title = "Выключено";
				message = "Нажмите, чтоб включить увед. о времени";
				resIcon=R.drawable.ic_launcher_gray;
			}
			
		Intent intentAleftDlg = new Intent("COM_FLASHLIGHT");
		
			// A tap sends the "COM_FLASHLIGHT" broadcast. FLAG_CANCEL_CURRENT replaces any earlier
			// pending intent that has request code 0 and an equal intent.
			PendingIntent piFlash = PendingIntent
					.getBroadcast(this, 0, intentAleftDlg,
							PendingIntent.FLAG_CANCEL_CURRENT);
			notification = new NotificationCompat.Builder(this)
					.setAutoCancel(false)
			.setSmallIcon(
				resIcon)
			.setTicker(title).setContentText(message).setContentIntent(piFlash).setContentTitle(title).setOngoing(true)
					.getNotification();// новый Builder
		// Notifying again with the same id replaces the shown notification. setOngoing keeps the
		// user from swiping it away.
		mn.notify(124, notification);} else{
			mn.cancel(124);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Only started, never bound; any bind attempt throws.
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Enters the foreground before any other setup.
		setNoNotif();
		Log.d("LOG_TAG", "MyService onCreate");
		mn = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	
		// MODE_MULTI_PROCESS makes reads pick up writes from other processes. The listener is
		// registered before settings are read, so any later change reaches
		// onSharedPreferenceChanged.
		sharedPreferences = this.getSharedPreferences("PREF_APP",
				Context.MODE_MULTI_PROCESS);
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
		getSettings();
		
		StartScreenReceiver();
	 
		wf=new WiFiState();
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.setPriority(-1000);
			registerReceiver(wf, filter);
			bluetoothState=new BluetoothState();
			IntentFilter filterBT = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
			filterBT.setPriority(-1000);
			registerReceiver(bluetoothState, filterBT);
		
		registReceiverCallOfSMS();
		registrGPS();
		
		// The connectivity receiver is registered only on devices that report telephony.
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_TELEPHONY)) {
		registrNetwork();}
		
		sentNotif();
		IntentFilter filterCongig = new IntentFilter();
        filterCongig.addAction(BCAST_CONFIGCHANGED);
        registerReceiver(mBroadcastReceiver, filterCongig);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
		// Removes the foreground notification posted by setNoNotif.
		stopForeground(true);
		if(mn != null){
		// Id 1 differs from the 333 and 335 used by startForeground; 124 is sentNotif's, which
		// onCreate posts again.
		mn.cancel(1);
		mn.cancel(124);}
		// Each receiver is unregistered only if its field is set; the GPS and call receivers may
		// never have been registered.
		if (gpsState != null) {

			unregisterReceiver(gpsState);

		}
		if(networkInfoReceiver!=null){
			unregisterReceiver(networkInfoReceiver);
		}
		if(this.callReceiver!=null){
			unregisterReceiver(callReceiver);
		}
		if(this.mBroadcastReceiver!=null){
			unregisterReceiver(mBroadcastReceiver);
		}
		if(wf!=null){
			unregisterReceiver(wf);
		}
		if(bluetoothState!=null){
			 unregisterReceiver(bluetoothState); 
		}
		

	}
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		Log.d("TestClock","настройки измени");
		Log.d("TestClock",""+key);
		// Every change rereads all cached flags before the key-specific work, so the helpers below
		// see current values.
		getSettings();
		if(key.equals("ClockStatusBar")){
			sentNotif();
		}
		if (key.equals("sms")
				|| key.equals("callMissing") || key.equals("timeRepeatCall")
				|| key.equals("timeRepeatSMS") || key.equals("callIsFinished") || key.equals("callVibro")) {
			// Clearing the field first lets registReceiverCallOfSMS build and register a new
			// receiver; its null check would otherwise keep the old one. The keys timeRepeatCall
			// and timeRepeatSMS take this path even though getSettings does not read them.
			if (this.callReceiver != null) {
				unregisterReceiver(this.callReceiver);
				this.callReceiver = null;
			}
			registReceiverCallOfSMS();
		}
		if(key.equals("status_bat")){
			Intent mIntent = new Intent(this, MyBatteryService.class);
			// With "status_bat" on (default true), the battery service is stopped and started
			// again; with it off, it is only stopped.
			if(sharedPreferences.getBoolean(key, true)){
				stopService(mIntent);
				startService(mIntent);
			}else{
				stopService(mIntent);
			}
		}
		// Changes to the info or style keys stop and then start the battery service.
		if(key.equals("info_status_bar")||key.equals("style_bat")){
			Intent mIntent = new Intent(this, MyBatteryService.class);
			stopService(mIntent);
			startService(mIntent);
		}
		
		if(key.equals("now")||key.equals("clock_notif")||key.equals("zvuk")||key.equals("good_night_morning")
				||key.equals("typeNotif")||key.equals("OnTalClock")){
			AlarmTalcingTime alTalcingTime=new AlarmTalcingTime(getApplicationContext());
			boolean onTalClock=sharedPreferences.getBoolean("OnTalClock", true);
			// With "OnTalClock" on (default true), calls starAlarm(false), plus
			// setNightDaysAlarm(false) only for the good_night_morning key; with it off, calls
			// both with true for any of these keys.
			if(onTalClock==true){
				alTalcingTime.starAlarm(false);
			if(key.equals("good_night_morning")){
				alTalcingTime.setNightDaysAlarm(false);
				}}else{
					alTalcingTime.starAlarm(true);
					alTalcingTime.setNightDaysAlarm(true);
				}
			
		}
		if(key.equals("gps")){
			// Clearing gpsState before registrGPS makes it register a new receiver.
			if(sharedPreferences.getBoolean("gps", true)){
				gpsState = null;
				registrGPS();
			}else{
				if(this.gpsState!=null){
					unregisterReceiver(this.gpsState);
					this.gpsState=null;
				}
			}
			}	
			
	if(key.equals("OnStatusBar")||key.equals("style_nofit_panel")){
		boolean onStatusBar=sharedPreferences.getBoolean("OnStatusBar", true);
		// With "OnStatusBar" on (default true), posts the NotifButton notification with true, the
		// same argument the portrait branch uses; otherwise cancels it.
		if(onStatusBar){
			
			NotifButton notifButton = new NotifButton(getBaseContext());
			notifButton.sendActionNotification(true);
			
		
			}
		
		else {
			NotifButton notifButton = new NotifButton(getBaseContext());
			notifButton.cancelNotification();
		}
			}
	
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
	
		setNoNotif();
		 // START_STICKY asks the system to recreate the service after killing it. setNoNotif runs
		 // on every start command as well as in onCreate.
		 return START_STICKY;
	}

	
	
		
	
	/**
	 * The two branches use different foreground ids: 333 on API 26 and later and 335 below. From
	 * API 26 a builder needs a channel id, here "mivitra_app".
	 */
	private void setNoNotif() {
		
		
		if (Build.VERSION.SDK_INT >= 26) {
			Notification notification = new Notification.Builder(this, "mivitra_app")
					.setContentTitle(getString(R.string.app_name))
					.setContentText("Говорящая батарея: работа в фоне")
					.setAutoCancel(true)
					.build();
			startForeground(333, notification);
		} else {
			Notification notification = new Notification.Builder(this)
					.setContentTitle(getString(R.string.app_name))
					.setContentText("Говорящая батарея: работа в фоне")
					.setPriority(Notification.PRIORITY_DEFAULT).setAutoCancel(true).build();
			startForeground(335, notification);
			}
	
		}
	
}
