/*
 * Runs in the background to speak phone events and storage warnings. On creation it reads boolean
 * settings from the default shared preferences and registers receivers for GPS changes, for mobile
 * data changes (only on devices with telephony) and for phone state. It also registers a
 * call-state listener and starts a repeating storage check. A change to any of the call or SMS
 * preference keys re-runs the call receiver registration. The storage check runs on its own
 * HandlerThread and mutes repeat warnings for two hours through flags that a separate thread
 * re-arms. onDestroy releases all of this, and it expects myTimer to have run, since it cancels
 * memoryTimer and quits memoryThread without null checks.
 */
package com.mivitra.smartphone.GovorjashhijTelefon;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mivitra.smartphone.R;
import com.mivitra.smartphone.SoondsPlayer;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class MyService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * These four flags mirror preference keys of the same names and default to true when a key is
	 * absent; getSettings refreshes them.
	 */
	boolean settingsSMS;
	boolean gps;
	 boolean callMissing;
	boolean callIsFinished;
	/**
	 * Gate flags for the storage warnings: true lets a warning play, getMemory sets them false
	 * after warning, and a setProverka thread sets both back to true 120 minutes later.
	 */
	boolean proverkaMemoryVn = true;
	boolean proverkaMemorySD = true;
	TelephonyManager mTelManager;
	SoondsPlayer soondsPlayer;
	/**
	 * Holds two raw resource ids that getMemory fills in: index 0 is the internal-memory warning
	 * and index 1 is the SD-card warning.
	 */
	int[]GolosId;
	CallReceiver callReceiver = null;
	GPSState gpsState=null;
	BroadcastReceiver wifiReceiver;
	MyPhoneStateListener myPhoneStateListener;
	CountDownTimer memoryTimer;
	HandlerThread memoryThread;
	SharedPreferences preferences;
	/**
	 * Static, so every instance shares it; it holds the application context from getContext, not
	 * the service itself.
	 */
	public static Context context;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service can only be started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("testServce","MyService onCreate");
		// Must be set before myStart, which passes context to SoondsPlayer and PreferenceManager.
		context=getContext();
		myStart();
	}

	private void myStart(){
		// Создаём плеер только один раз
		if (soondsPlayer == null) {
			// Created only once, so calling myStart again reuses the same player.
			soondsPlayer = new SoondsPlayer(context, SoondsPlayer.TELEFON);
		}
		
		// preferences has to be assigned before getSettings, which reads from it, and before
		// registrGPS, which depends on the gps flag getSettings sets.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		preferences.registerOnSharedPreferenceChangeListener(this);
		getSettings();

		registrGPS();
		Log.d("testServce","net "+getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY));
		//// Регистрируем слушатель включения изключения передачи данных ////
		if (getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			registrNetwork();
		}
		//// Регистрируем слушатель звонков ////
		registReceiverCallOfSMS();
		Log.d("testServce", "onStartCommand");
		// Started last; onDestroy cancels memoryTimer and quits memoryThread, which exist only
		// once this has run.
		myTimer();
	}
	private void getSettings(){
		settingsSMS=preferences.getBoolean("sms", true);
		gps=preferences.getBoolean("gps", true);
		callIsFinished=preferences.getBoolean("callIsFinished", true);
		callMissing=preferences.getBoolean("callMissing", true);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("testServce", "onStartCommand");
		
		// START_STICKY asks the system to recreate the service after it is killed, and the new
		// instance repeats all registration in onCreate.
		return START_STICKY;
		
	}

	
	/**
	 * Re-reads the settings, then registers the phone-state receiver when at least one of
	 * callIsFinished or callMissing is true, and unregisters it when both are false. It is called
	 * from myStart and again from onSharedPreferenceChanged.
	 */
	private void registReceiverCallOfSMS() {
		Log.d("testServce", " registReceiverCallOfSMS()");
		getSettings();

		if (mTelManager == null) { // the listener is registered once, for the call state
			myPhoneStateListener = new MyPhoneStateListener(); // Определяем принята ли трубка во время звонка
			mTelManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			mTelManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		// For example, callIsFinished false and callMissing true goes to the else branch and
		// registers the receiver if none is held.
		if ((!callIsFinished)&&(!callMissing)) {
			if (callReceiver != null) {
				unregisterReceiver(callReceiver);

			}

		}else{
			if (callReceiver == null) {
				callReceiver = new CallReceiver();
				IntentFilter filter = new IntentFilter(
						"android.intent.action.PHONE_STATE");
				// A low priority places this receiver late in the order of receivers for the
				// ordered PHONE_STATE broadcast.
				filter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);
				registerReceiver(callReceiver, filter);
			}

		}

	}

	/**
	 * Registers only when the gps setting is true and no receiver is held yet. It is called only
	 * from myStart, and onSharedPreferenceChanged does not react to the gps key.
	 */
	private void registrGPS() {
		Log.d("testServce", "registrGPS()");

		if (gps)
			if (gpsState==null) {
				gpsState = new GPSState();
				IntentFilter filter = new IntentFilter(
						"android.location.GPS_ENABLED_CHANGE");
				filter.addAction("android.location.GPS_FIX_CHANGE");
				registerReceiver(gpsState,filter);
			}
	}

	/**
	 * Creates a new NetworkInfoReceiver on each call; myStart calls this once.
	 */
	private void registrNetwork() {
		Log.d("testServce", "registrNetwork()");

		wifiReceiver = new NetworkInfoReceiver();
		registerReceiver(wifiReceiver, new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE"));
	}

	/**
	 * Each receiver is unregistered only if it was created, matching the conditional registration
	 * in myStart.
	 */
	@Override
	public void onDestroy() {
		Log.d("testServce", "onDestroy()");
		if (callReceiver != null) {
			unregisterReceiver(callReceiver);

		}
		if (gpsState != null) {
			unregisterReceiver(gpsState);
		}
		if (wifiReceiver != null) {
			unregisterReceiver(wifiReceiver);
		}
		if (mTelManager != null) {
			mTelManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		// Stops preference callbacks, so they no longer reach registReceiverCallOfSMS after
		// destruction.
		preferences.unregisterOnSharedPreferenceChangeListener(this);
		memoryTimer.cancel();
		memoryThread.quit();

	}
	/**
	 * Returns the cached static context if one is set; otherwise it stores and returns the
	 * application context.
	 */
	public Context getContext() {
		if (context!=null) {
			return context;
		}
		context=getApplicationContext();
		return context;
	}
	/**
	 * Runs on memoryThread. The threshold is pr percent of total space, default 10: total 32000
	 * with pr 10 gives a threshold of 3200, so free space of 3000 triggers the warning.
	 */
	public void getMemory(){
		int pr=preferences.getInt("memory", 10);
		Log.d("test6","Уведомления memory "+pr);
		String golos=preferences.getString("golos", "Мужской");
		// Both voice branches pick the same two ids. A value containing neither word leaves
		// GolosId as it was.
		if (golos.contains("Мужской")) {
			int[]golosMy={R.raw.zak_mesto_na_vnutr_pam_ustr,R.raw.zak_mesto_na_sd_karte};
			GolosId=golosMy;
			
		} else if (golos.contains("Женский")) {
			// The app has these warnings in one voice only.
			GolosId=new int[]{R.raw.zak_mesto_na_vnutr_pam_ustr,R.raw.zak_mesto_na_sd_karte};
		}
		
		DecimalFormat f=new DecimalFormat("###.###");
		
		MyMemory myMemory = new MyMemory();
		float memorySD=myMemory.MemoryVn(Environment.getExternalStorageDirectory().getPath());
		float memoryVn=myMemory.MemoryVn("/data");
		float memorySDVsego=myMemory.memoryVsego(Environment.getExternalStorageDirectory().getPath());
		float memoryVnVsego=myMemory.memoryVsego("/data");
		float proc=pr;
		float proSD=memorySDVsego*proc/100;
		float proVn=memoryVnVsego*proc/100;
		
		// The non-short-circuit & evaluates sdDospnost on every check. A warning needs free SD
		// space at or below the threshold, an armed flag, and mounted storage.
		if(memorySD<=proSD&proverkaMemorySD&sdDospnost()){
			soondsPlayer.startPlay(new int[]{GolosId[1]});
			Log.d("testServce", "Заканчиваеться место на SD карте"
					+f.format(memorySD));
			proverkaMemorySD=false;
			// Starts the two-hour re-arm after an SD warning; that thread resets both flags
			// together.
			setProverka();
		}

		// The four-second sleep runs on every check, even when no SD warning played, and it blocks
		// only memoryThread, where later ticks wait in the queue.
		try {
		    TimeUnit.SECONDS.sleep(4);
		} catch (InterruptedException e) {
		    e.printStackTrace();
		}
		
		// The /data check has no mount test. setProverka runs before playback here, and either
		// warning re-arms both flags together.
		if(memoryVn<=proVn&proverkaMemoryVn){
			setProverka();
			soondsPlayer.startPlay(new int[]{GolosId[0]});
			Log.d("testServce", "Заканчивается свободное место во внутренней памяти устройства"
					+ f.format(memoryVn));
			proverkaMemoryVn=false;

		}
		
	}
	public void myTimer() {
		// Ticks every 20 minutes over 4,320,000,000 ms, which is 50 days, so the memory check
		// repeats without an AlarmManager. The check waits between its two warnings, so it runs
		// on a thread of its own, not the main one.
		memoryThread = new HandlerThread("memory");
		memoryThread.start();
		// The Handler is bound to memoryThread's looper, so anything posted to it runs on that
		// thread.
		final Handler memoryHandler = new Handler(memoryThread.getLooper());
		memoryTimer = new CountDownTimer(4320000000L, 1000 * 60 * 20) {

			public void onTick(long millisUntilFinished) {
				// onTick runs on the thread that created the timer and only posts, so the storage
				// check itself runs on memoryThread.
				memoryHandler.post(new Runnable() {
					public void run() {
						getMemory();
					}
				});
				Log.d("testServce", "выволняеться каждую мин.");
			}

			public void onFinish() {
				Log.d("testServce", "финиш");
			}
		}.start();
	}
	/**
	 * Each call starts a new thread that sleeps 60 × 120 = 7200 seconds, two hours, then arms both
	 * warning flags. If it is interrupted, the flags stay false.
	 */
	public void setProverka(){
		Thread thread = new Thread(new Runnable(){
		    public void run() {
		        	try {
		        		int minutol=120;
		    		    TimeUnit.SECONDS.sleep(60*minutol);
		    		    proverkaMemorySD=true;
		    		    proverkaMemoryVn=true;
		        	} catch (InterruptedException e) {
		    		    e.printStackTrace();
		    		}		    	
		    }       
		});
		thread.start();
	}
	/**
	 * Returns true only for MEDIA_MOUNTED; other states, including read-only mounting, give false.
	 */
	public boolean sdDospnost() {
		boolean soosnoyahieSD = false;
		String sdState = android.os.Environment.getExternalStorageState();
		if (!sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
			soosnoyahieSD = false;
		}else{
			soosnoyahieSD = true;
		}

		return soosnoyahieSD;
	}
	

	/**
	 * For the five listed keys, the receiver is unregistered and set to null, so
	 * registReceiverCallOfSMS sees null and registers a fresh one if the settings allow. The
	 * memory key needs no handling, because getMemory reads it on every check.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if (key.equals("sms") || key.equals("callMissing")
				|| key.equals("timeRepeatCall") || key.equals("timeRepeatSMS")
				|| key.equals("callIsFinished")) {
			if (callReceiver != null) {
				unregisterReceiver(callReceiver);
				callReceiver = null;

			}
			registReceiverCallOfSMS();
		}
	}
	
	
}
