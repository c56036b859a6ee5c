/*
 * Speaks when mobile data connects or disconnects. A boolean stored under "NetworkNotification"
 * through SavePropetris records the last state that was announced, so each change is spoken once
 * even if broadcasts repeat. Announcements also require the static notificationNetwork flag and
 * the "mobile" key in PREF_APP, which defaults to true. Other code can mute the receiver for about
 * three seconds through setNotificationNetworkFalse.
 */
package com.mivitra.smartphone.GovorjashhijTelefon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.mivitra.smartphone.SoondsPlayer;

import java.util.concurrent.TimeUnit;

public class NetworkInfoReceiver extends BroadcastReceiver {
	SoondsPlayer mSoondsPlayer;
	private final String Boolean_KEY = "NetworkNotification";
	/**
	 * Static, so it is shared by every receiver instance; false suppresses announcements.
	 */
	private static Boolean notificationNetwork=true;
	int[]GolosId;
	/**
	 * Resets the flag on a background thread after three seconds. The assignment follows the
	 * catch, so an interrupt still resets it.
	 */
	private static void setDefauntNotificationNetwork() {
		Thread thread = new Thread(new Runnable(){
		    public void run() {
		        	try {
		        		int secund=3;
		    		    TimeUnit.SECONDS.sleep(secund);
		    		} catch (InterruptedException e) {
		    		    e.printStackTrace();
		    		}
		        	notificationNetwork=true;
		    }       
		});
		thread.start();
		
	}
	public static void setNotificationNetworkFalse() {
		notificationNetwork=false;
		setDefauntNotificationNetwork();
	}
	@Override
	public void onReceive(final Context context, Intent intent) {
		Log.d("testNET", "onReceive");
		// Created lazily and kept in the field, so it is reused for as long as this receiver
		// instance lives.
		if (mSoondsPlayer == null) {
			mSoondsPlayer = new SoondsPlayer(context, SoondsPlayer.TELEFON);
		}
		SavePropetris savePropetris=new SavePropetris(context);
		if (notificationNetwork) {
			SharedPreferences prefenenc=context.getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS);
			boolean mobile=prefenenc.getBoolean("mobile", true);
			if (mobile) {
	
		String action = intent.getAction();
		Log.w("Network Listener", "Network Type Changed");
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final VotesContoller votesContoller=new VotesContoller(context);
		// Other states, such as CONNECTING, fall through with no sound and no stored change.
		if (manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
				.equals(NetworkInfo.State.CONNECTED)) {
		// The stored flag defaults to false, so the first connect is announced and saving true
		// blocks repeats until a disconnect.
		if(!savePropetris.loadBoolenValue(Boolean_KEY)){
			Log.d("testNET", "Передача данных вкл.");

			mSoondsPlayer.startPlay(new int[]{votesContoller.getVotesResId(VotesContoller.DATA_TRANSFER_ON)});
					savePropetris.saveBoolenValue(Boolean_KEY, true);
				}

	
		} else if ((manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
				.getState().equals(NetworkInfo.State.DISCONNECTED))) {

			// A disconnect is spoken only if a connect was last recorded; then the flag is saved
			// as false.
			if(savePropetris.loadBoolenValue(Boolean_KEY)){
				Log.d("testNET", "Передача данных откл.");
				mSoondsPlayer.startPlay(new int[]{votesContoller.getVotesResId(VotesContoller.DATA_TRANSFER_OFF)});
					savePropetris.saveBoolenValue(Boolean_KEY, false);
	
			}
								
		}
	}
		}
	}
}
