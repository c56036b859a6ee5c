/*
 * Plays spoken announcements for the clock, battery and phone features. A constructor picks the
 * settings store, the voice package and the on/off switch from the sound type, and startPlay turns
 * resource ids from that package into URIs for play. PlayNight weighs the ringer mode and night
 * mode to choose sound, vibration or nothing. play chains the URIs through one MediaPlayer, each
 * completion starting the next. Stream volume, audio focus and, for the clock in vibrate mode, the
 * ringer mode change before playback and are restored after the last URI ends, using the modes
 * saveBt recorded first.
 */
package com.mivitra.smartphone;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class SoondsPlayer extends Activity implements MediaPlayer.OnPreparedListener {
	private final int id = 3;
	MediaPlayer mp;

	AudioManager  am;
	int audioFlow;
	/**
	 * Sound types passed as idSoond. The constructor also accepts -1, which uses the general
	 * "MySettingsPref" store and is always on.
	 */
	public static  final int CLOCK_ON_DEVICES = -2;
	public static final int CLOCK = 1;
	public static final int BATTERY = 2;
	public static final int TELEFON = 3;
	public static final int TELEFON_CALLEND = 4;
	public static boolean onCall;
	boolean onTal; // вкл и откл

	Uri resUri;
	int idSoond;
	int[] resInt;
	NotificationManager nm;
	Context context;
	MyWakeLock myWakeLock;
	boolean NotifMODE_VIBRATE_SILENT_Clock;
	// Основное значение для сохранения
	SharedPreferences sharedPreferencesV;
	String packegeVotes;
	String packege;
	int oldAudioMode;
	int oldRingerMode;
	boolean isSpeakerPhoneOn;
	NightMode nightMode;
	PrefenceMySettings prefenceMySettings;
	boolean btNofit;
	boolean ScreenOn;
	/**
	 * Number of URIs finished in the current chain; play resets it and each completion compares it
	 * with the URI count.
	 */
	int countPlayRes;
	MediaPlayer.OnCompletionListener onEnd;
	/**
	 * The volume-ramp thread of the latest play, joined before the original volume is put back.
	 */
	Thread plavVolume;

	/**
	 * idSoond stays 0 here. That value matches no case of the two-argument switch, so onTal stays
	 * false and startPlay does nothing, while play can still be called directly with URIs.
	 */
	public SoondsPlayer(Context context) {
		packegeVotes = "com.mivitra.smartphone";
		packege = "com.mivitra.smartphone";
		this.context = context;
		SetInstallCreateObjeck();

	}

	public SoondsPlayer(Context context, int idSoond) {
		packegeVotes = "com.mivitra.smartphone";
		packege = "com.mivitra.smartphone";
		this.context = context;
		this.idSoond = idSoond;
		SetInstallCreateObjeck();

		// Each case picks a settings store and its voice-package key, and reads the on/off switch
		// from "PREF_APP", where a missing key means on. CLOCK_ON_DEVICES and -1 are on
		// regardless, and any other value leaves onTal false.
		switch (idSoond) {
		case TELEFON:
			prefenceMySettings = new PrefenceMySettings(context,
					"MySettingsPrefTelefon");
			packegeVotes = prefenceMySettings
					.loadTextString("IdVotesTelefonpackage");
			onTal = sharedPreferencesV.getBoolean("OnTalTel", true);
			break;
		case CLOCK_ON_DEVICES:
			prefenceMySettings = new PrefenceMySettings(context,
					"MySettingsPrefClock");
			packegeVotes = prefenceMySettings
					.loadTextString("IdVotesClockpackage");
			onTal = true;
			break;
		case -1:
			prefenceMySettings = new PrefenceMySettings(context,
					"MySettingsPref");
			onTal = true;
			break;
		case CLOCK:
			prefenceMySettings = new PrefenceMySettings(context,
					"MySettingsPrefClock");
			packegeVotes = prefenceMySettings
					.loadTextString("IdVotesClockpackage");
			onTal = sharedPreferencesV.getBoolean("OnTalClock", true);
			break;
		case TELEFON_CALLEND:
			prefenceMySettings = new PrefenceMySettings(context,
					"MySettingsPrefTelefon");
			packegeVotes = prefenceMySettings
					.loadTextString("IdVotesTelefonpackage");
			onTal = sharedPreferencesV.getBoolean("OnTalTel", true);
			break;
		case BATTERY:
			prefenceMySettings = new PrefenceMySettings(context,
					"MySettingsPrefBattery");
			packegeVotes = prefenceMySettings
					.loadTextString("IdVotesBatterypackage");
			onTal = sharedPreferencesV.getBoolean("OnTalBat", true);
			break;
		default:
			break;
		}
		// A single space is the stored marker for "no voice package chosen"; the app's own package
		// is used then, and also when the chosen add-on is no longer installed.
		if (packegeVotes.equals(" ") || !ManagerVotes.onVotePackage(packegeVotes, context)) {
			packegeVotes = context.getPackageName();
		}
	}

	private void RedFlashLight() {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.ledARGB = 0xFF00;
		notification.flags = Notification.FLAG_SHOW_LIGHTS;
		notification.ledOnMS = 100;
		notification.ledOffMS = 1000;
		notificationManager.notify(10, notification);
	}

	/**
	 * Both constructors call this. In the two-argument one idSoond is already set, so for CLOCK no
	 * wake lock is made and ScreenOn stays false.
	 */
	private void SetInstallCreateObjeck() {
		sharedPreferencesV = context.getSharedPreferences("PREF_APP",
				Context.MODE_MULTI_PROCESS);
		nightMode = new NightMode(context);
		if (idSoond != CLOCK) {
			myWakeLock = new MyWakeLock(context, "SoondPlay");
			ScreenOn = sharedPreferencesV.getBoolean("ScreenOn", true);
		}
		NotifMODE_VIBRATE_SILENT_Clock = sharedPreferencesV.getBoolean("NotifMODE_VIBRATE_SILENT", false);
		// Only "MUSIC", "NOTIFICATION" and "SYSTEM" are mapped; any other stored name leaves
		// audioFlow at 0.
		String audioFlows = sharedPreferencesV.getString("flow","NOTIFICATION");
		btNofit = sharedPreferencesV.getBoolean("BtNofit", true);
		if (audioFlows.equals("MUSIC")){
			audioFlow = AudioManager.STREAM_MUSIC;
		}else if (audioFlows.equals("NOTIFICATION")){
			audioFlow =  AudioManager.STREAM_NOTIFICATION;
		}else if (audioFlows.equals("SYSTEM")){
			audioFlow =  AudioManager.STREAM_SYSTEM;
		}
		am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(id);
	}

	public void PlayNight(int[] audio1, Uri audio) {
		PlayNight(audio1, audio, false);
	}

	/**
	 * explicitPlay lets sound through while night mode is active (isOffNightMode false); only
	 * startPlay(boolean, int...) can set it.
	 */
	private void PlayNight(int[] audio1, Uri audio, boolean explicitPlay) {
		if (onTal) {
			boolean vibro = sharedPreferencesV.getBoolean("vibro", false);
			boolean vibroNight = sharedPreferencesV.getBoolean("vibroNight", false);
			boolean NightOff = nightMode.isOffNightMode();

			// Records the audio and ringer modes before anything changes them; the restore steps
			// in play compare against oldRingerMode.
			saveBt();
			// In vibrate mode the clock sounds when its setting allows: the ringer goes to normal
			// for the announcement and back when it ends, so only when something will play.
			if (oldRingerMode == AudioManager.RINGER_MODE_VIBRATE &&
					(idSoond == CLOCK) && NotifMODE_VIBRATE_SILENT_Clock && (NightOff || explicitPlay)){
				am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				Log.d("testSoond", "vibr = true");
			}
			Log.d("testSoond", "oldRingerMode == AudioManager.RINGER_MODE_VIBRATE = " + oldRingerMode);
			Log.d("testSoond", "getMode = " + am.getMode());
			Log.d("testSoond", "getRingerMode = " + am.getRingerMode());
			// The mode is read again here, so a clock that was just raised to normal plays. Silent
			// mode matches no case, and then nothing happens.
			switch (am.getRingerMode()) {
			case AudioManager.RINGER_MODE_NORMAL:
				onPlay(audio1, audio, explicitPlay, vibro, vibroNight, NightOff);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				Log.d("testSoond","RINGER_MODE_VIBRATE ");
				// Outside night mode vibro decides, inside it vibroNight; no sound plays in
				// vibrate mode.
				if (vibro && NightOff) {
					vibroNotif(context);
				} else if (vibroNight && !NightOff) {
					vibroNotif(context);
				}
				boolean vibr = idSoond == CLOCK && NotifMODE_VIBRATE_SILENT_Clock;
				Log.d("testSoond","idSoond == CLOCK && NotifMODE_VIBRATE_SILENT_Clock = " + vibr);
				break;
			}
		}
	}
	public void startPlay( Uri resUriSoond) {
		Log.d("testSoond", "startPlay INT Res");
		PlayNight(null, resUriSoond);
	}

	public void startPlay(int... typeSoond) {
		Log.d("testSoond", "startPlay INT Res");
		PlayNight(typeSoond, null);
	}

	public void startPlay(boolean explicitPlay, int... typeSoond) {
		Log.d("testSoond", "startPlay INT Res");
		PlayNight(typeSoond, null, explicitPlay);
	}

	public void vibroNotif(Context context) {
		Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(250);
	}

	/**
	 * Sound needs night mode off or an explicit play; otherwise only vibroNight applies. A Uri
	 * argument is played in place of the resource ids.
	 */
	private void onPlay(int[] audio1, Uri audio, boolean explicitPlay, boolean vibro, boolean vibroNight,
			boolean NightOff) {
		if (NightOff || explicitPlay ) {
			// ---ЕСЛИ ЭКРАН ВЫТЕН
			if (ScreenOn && idSoond!=CLOCK) {
				myWakeLock.acquire();
			}
			if (vibro) {
				vibroNotif(context);
			}
			if (audio == null) {
				play(getUri(audio1));
			} else {
				play(audio);
			}	
		}else {
			if (vibroNight) {
				vibroNotif(context);
			}
		}
	}
	
	/**
	 * Builds android.resource URIs in the voice package, led by the sound from getZvuk when there
	 * is one. Example: ids {a, b} with a leading sound give [sound, .../a, .../b], and without one
	 * [.../a, .../b].
	 */
	private Uri[] getUri (int[] audio1){
		Uri zvuk = getZvuk();
		Log.d("test155", "zvuk = " + zvuk);
		Uri[] uri;
		if(zvuk!=null) {
			uri = new Uri[audio1.length + 1];
		}else {
			uri = new Uri[audio1.length];
		}
		Log.d("test155", "uri.length " + uri.length);
		for (int i = 0; i < uri.length; i++) {
			if(zvuk!=null) {
				if (i==0) { 
					uri[i] = zvuk;
				} else {
					uri[i] = Uri.parse("android.resource://" + packegeVotes + "/"+ audio1[i-1]);
				}
			}else {
				uri[i] = Uri.parse("android.resource://" + packegeVotes + "/"+ audio1[i]);
			}
		}
		Log.d("test155", "uri.length " + uri.length);
		Log.d("test155", "uri[0] = " + uri[0]);
		return uri;
	}
	/**
	 * Only CLOCK and TELEFON_CALLEND get a leading sound. For the clock, "keySoondClock" (default
	 * 4) chooses it: 2 and 3 both read the URI saved under "keySoonUrl", 4 to 8 are raw sounds
	 * from the app's own package rather than the voice package, and other values give none. The
	 * call-end sound is used only when "SoondAndGolos" is set.
	 */
	private Uri getZvuk() {
		if (idSoond==CLOCK) {
			int keySoond = prefenceMySettings.loadInt("keySoondClock", 4);
			switch (keySoond) {
			case 1:
				return RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			case 2:
		
			case 3:
		
				return getURISoond("keySoonUrl");

			case 4:
				
				return  Uri.parse("android.resource://" + packege + "/"
						+ R.raw.zvuk_6);
			case 5:
			
				return  Uri.parse("android.resource://" + packege + "/"
						+ R.raw.zvuk8bit);
			case 6:
			
				return  Uri.parse("android.resource://" + packege + "/"
						+ R.raw.zvuk23);
			case 7:
			
				return  Uri.parse("android.resource://" + packege + "/"
						+ R.raw.zvuk24);
			case 8:

				return  Uri.parse("android.resource://" + packege + "/"
						+ R.raw.zvuk_1);
			default:
				return null;
			}

		}
		if ((idSoond == TELEFON_CALLEND) && prefenceMySettings.loadBoolean("SoondAndGolos")) {
			return Uri.parse(prefenceMySettings
					.loadTextString("keyCallEndSoonUrl"));

		}
		
		return null;
	}

	// ----Получить и преобразовать URL
	private Uri getURISoond(String keySoond) {
		Uri uri1 = Uri.parse(prefenceMySettings.loadTextString(keySoond));
		Log.d("test155", "" + uri1);
		return uri1;
	}

	/**
	 * Looks up a raw resource by name in another installed package. The result is 0 when that
	 * package isn't installed or has no resource of that name.
	 */
	public int getAlterVotes(String nameFileVotes, String packegeVotes) {
		Log.d("TestVotes", "packegeVotes: " + packegeVotes);
		int id = 0;
		PackageManager m = context.getPackageManager();
		try {
			Resources res = m.getResourcesForApplication(packegeVotes);
			id = res.getIdentifier(nameFileVotes, "raw", packegeVotes);
			Log.d("TestVotes", "id: " + id);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d("TestVotes", "No nameFileVotes: " + nameFileVotes);
			e.printStackTrace();
		}

		return id;

	}

	/**
	 * Plays the URIs one after another through a single MediaPlayer; the volume and audio focus
	 * are restored only after the last one completes. Nothing plays if focus is denied, and the
	 * volume and ringer mode go back at once.
	 */
	public void play(Uri... resUri) {
		Log.d("testSoond", "play()");
		countPlayRes = 0;
		Log.d("timeRepeat", "метод play {");
		// With the defaults (myVolume on, volume 6) the stream is set to 6 for playback.
		// originalVolume is read first so that it can be put back.
		int volume = sharedPreferencesV.getInt("volume", 6);
		boolean fluentlyVolume = sharedPreferencesV.getBoolean("fluentlyVolume", false);
		boolean myVolume = sharedPreferencesV.getBoolean("myVolume", true);
		int originalVolume =am.getStreamVolume(audioFlow);
		if (myVolume)
		am.setStreamVolume(audioFlow, volume, 0);		
		Log.d("timeRepeat", "громкость"+ originalVolume);
		Log.d("timeRepeat", "громкость2"+ volume);
		// afChangeListener is a field because abandonAudioFocus must receive the same object that
		// was passed here.
		int requestAudioFocus = am.requestAudioFocus(afChangeListener, audioFlow,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
		
		if (requestAudioFocus == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			mp = new MediaPlayer();
			
			mp.setOnCompletionListener(onEnd = new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp1) {
					// Runs once per URI, including URIs that setPlay skips after an IOException,
					// so the count still reaches resUri.length when some fail.
					countPlayRes++;
					Log.d("SoondPlay", "Звук закончил воспр.");
					Log.d("SoondPlay", "countPlayRes " + countPlayRes);
					mp1.reset();
					if (countPlayRes >= resUri.length) {
						// The ramp stops first, so that it cannot set the volume after it is restored.
						if (plavVolume != null) {
							plavVolume.interrupt();
							try {
								plavVolume.join();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// The volume goes back whenever play or the ramp changed it. The ringer
						// goes back only in the clock-in-vibrate case that PlayNight switched to
						// normal.
						if (myVolume || fluentlyVolume)
						am.setStreamVolume(audioFlow, originalVolume, 0);
						am.abandonAudioFocus(afChangeListener);
						mp1.release();
						if (oldRingerMode == AudioManager.RINGER_MODE_VIBRATE &&
							(idSoond == CLOCK && NotifMODE_VIBRATE_SILENT_Clock))
						am.setRingerMode(oldRingerMode);
						offBt();
					} else {
						setPlay(resUri[countPlayRes]);
					}

				}
			});
			if(fluentlyVolume) setPlavVolume(volume);
			setPlay(resUri[0]);
		} else {
			if (myVolume)
			am.setStreamVolume(audioFlow, originalVolume, 0);
			if (oldRingerMode == AudioManager.RINGER_MODE_VIBRATE &&
				(idSoond == CLOCK && NotifMODE_VIBRATE_SILENT_Clock))
			am.setRingerMode(oldRingerMode);
		}
	}

	/**
	 * Ramps the stream from a third of the target up to target-1 in 500 ms steps on a background
	 * thread. Example: volume 6 sets 2, 3, 4, 5 over two seconds. The end of the last sound stops
	 * it.
	 */
	private void setPlavVolume(int maxVolume) {
		Log.d("testSoond", "setPlavVolume()");
		plavVolume = new Thread(new Runnable() {

			int volume = maxVolume;

			@Override
			public void run() {
			// Integer division sets the start: volume 2 sets 0 then 1, and volume 1 sets only 0.
			for (int i = volume/3; i < volume; i++) {
				am.setStreamVolume(audioFlow, i, 0);
				try {
					TimeUnit.MILLISECONDS.sleep(500);
				} catch (InterruptedException e) {
					return;
				}
				
			}				
			}
		});
		plavVolume.start();
	}

	/**
	 * prepare() is synchronous, so onPrepared runs before this returns; an IOException skips the
	 * URI without starting it, as if it had played, so the chain goes on and its end restores
	 * the volume, the audio focus and the player.
	 */
	private void setPlay(Uri resUri) {
		Log.d("testSoond", "setPlay()");
		try {
			mp.reset();
			mp.setDataSource(context, resUri);
			mp.setAudioStreamType(audioFlow);
			mp.setOnPreparedListener(this);
			mp.prepare();
			Log.d("timeRepeat", "метод mp.start(); }");
		} catch (IOException e) {
			e.printStackTrace();
			onEnd.onCompletion(mp);
		}
	}

	public void notification() {

	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Log.d("testSoond", "onPrepared");
		onBt();
		try {
			// Each sound in a chain waits here for half a second before it starts.
			TimeUnit.MILLISECONDS.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mp.start();
	}
	// Изменения аудиофокуса не обрабатываются
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {

		@Override
		public void onAudioFocusChange(int focusChange) {

		}
	};

	private boolean getOnHeadset(AudioManager am1) {
		return false;
	}

	private void offBt() {
		if (getOnHeadset(am)) {
			am.setBluetoothScoOn(false);
			am.stopBluetoothSco();
			am.setSpeakerphoneOn(true);
			am.setMode(oldAudioMode);
			am.setRingerMode(oldRingerMode);
		}
	}

	private void onBt() {
		if (getOnHeadset(am)) {
			am.setMode(AudioManager.MODE_IN_COMMUNICATION);
			am.setBluetoothScoOn(true);
			am.startBluetoothSco();
			am.setSpeakerphoneOn(false);
		}
	}

	private void saveBt() {
		oldAudioMode = am.getMode();
		oldRingerMode = am.getRingerMode();

		isSpeakerPhoneOn = am.isSpeakerphoneOn();

	}

}
