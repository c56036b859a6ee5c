/*
 * Settings screen for the sound played when a call ends, built on SoondApp. The chosen list
 * position is saved under KEY_SOOND_CALL_END_ID, and each position also writes "callIsFinished" to
 * PREF_APP and "SoondAndGolos" through prefMySettings. The two custom-sound positions open the
 * system audio picker, and onActivityResult saves the returned URI under keyF.
 */
package com.mivitra.smartphone.GovorjashhijTelefon;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.mivitra.smartphone.SoondsPlayer;
import com.mivitra.smartphone.model.SoondApp;

import java.util.ArrayList;

public class SoondCellEnd extends SoondApp {
	public static final String keyF = "keyCallEndSoonUrl";
	public static final String KEY_SOOND_CALL_END_ID = "KeyCallEndSoonds";
	final String NAME_PREF = "MySettingsPrefTelefon";

	@Override
	public int setDefaultItem() {
		// Defaults to position 2, the voice-only option, when nothing is saved.
		return prefMySettings.loadInt(KEY_SOOND_CALL_END_ID, 2);
	}

	@Override
	public ArrayList addItemsList() {
		// The order matters: indexes 0 to 4 here are the cases in onCliclItemList.
		ArrayList list=new ArrayList<String>();
		list.add("Выкл");
		list.add("Только вибрация");
		
		list.add("Только голос");
		list.add("Выбрать свой звук");
		list.add("Выбрать свой звук + голос");
		return list;
	}

	@Override
	public void onCliclItemList(int position) {
		prefMySettings.saveInt(KEY_SOOND_CALL_END_ID, position);

		new SoondsPlayer(getApplicationContext());
		SharedPreferences areaAutoSettings = getSharedPreferences(
				"PREF_APP", Context.MODE_MULTI_PROCESS);

		final SharedPreferences.Editor ed = areaAutoSettings.edit();
		// Only position 0 turns callIsFinished off, and only position 4 sets SoondAndGolos to
		// true.
		switch (position) {
		case 0:
			ed.putBoolean("callIsFinished", false);
			prefMySettings.saveBoolean("SoondAndGolos",
					false);

			break;
		case 1:
			ed.putBoolean("callIsFinished", true);
			prefMySettings.saveBoolean("SoondAndGolos",
					false);
			break;
		case 2:
			ed.putBoolean("callIsFinished", true);
			prefMySettings.saveBoolean("SoondAndGolos",
					false);
			break;
		case 3:
			ed.putBoolean("callIsFinished", true);
			prefMySettings.saveBoolean("SoondAndGolos",
					false);
			myGetPrefSoond();
		break;
		case 4:
			ed.putBoolean("callIsFinished", true);
			prefMySettings.saveBoolean("SoondAndGolos", true);
			myGetPrefSoond();
	break;
		
	
		}
		// Commits only the PREF_APP edit; the SoondAndGolos values go through prefMySettings on
		// their own.
		ed.commit();

	}

	@Override
	public String getNamePref() {
		return NAME_PREF;
	}
	private void myGetPrefSoond(){
		Intent intent = new Intent();
	        intent.setType("audio/*"); 
	        intent.setAction(Intent.ACTION_GET_CONTENT);
	        intent.addCategory(Intent.CATEGORY_OPENABLE);
	     // Request code 1 is the one onActivityResult matches for this picker.
	     startActivityForResult(intent, 1);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Request code 5 reads the ringtone picker's EXTRA_RINGTONE_PICKED_URI and stores it
			// under the same key.
			if (resultCode == RESULT_OK&(requestCode == 5)) {
				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				mySaveUri(keyF,uri.toString());

				Log.d("test154",""+requestCode);
				Log.d("test154",""+uri);
			}
		if (resultCode == RESULT_OK&requestCode == 1) {
			Uri uri = data.getData();
			Log.d("test154",""+requestCode);
			// The ""+uri concatenation stores the text "null" when the picker returns no data URI.
			mySaveUri(keyF,""+uri);
			Log.d("test154",""+uri);
		}
	}

	public void mySaveUri(String key,String uri) {
		prefMySettings.saveTextString(key, uri);
		Log.d("test154", "mySaveUri"+uri);
	}

}
