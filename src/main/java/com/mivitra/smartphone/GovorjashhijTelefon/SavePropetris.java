/*
 * Reads and writes values in the private "mysettings" preferences file through the Context passed
 * to the constructor, not through the Activity it extends. Each method opens the file anew, and
 * each write commits synchronously, so the value is stored before the call returns.
 */
package com.mivitra.smartphone.GovorjashhijTelefon;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SavePropetris extends Activity {
	Context context;
	SavePropetris(Context context) {
		this.context=context;
	}

	public void saveBoolenValue(String KEY,boolean boolenValue) {

		SharedPreferences savePropetris = context.getSharedPreferences(
				"mysettings", Context.MODE_PRIVATE);

		SharedPreferences.Editor ed = savePropetris.edit();

		ed.putBoolean(KEY, boolenValue);

		ed.commit();

	}
	 boolean loadBoolenValue(String KEY) {
		SharedPreferences savePropetris = context.getSharedPreferences(
				"mysettings", Context.MODE_PRIVATE);
		// Missing keys read as false.
		return savePropetris.getBoolean(KEY,false);

	}

	public void saveInt(String KEY,int value) {

		SharedPreferences savePropetris = context.getSharedPreferences(
				"mysettings", Context.MODE_PRIVATE);

		SharedPreferences.Editor ed = savePropetris.edit();

		ed.putInt(KEY, value);

		ed.commit();

	}
	
	 int loadInt(String KEY) {

			SharedPreferences savePropetris = context.getSharedPreferences(
					"mysettings", Context.MODE_PRIVATE);
		// Missing keys read as 0.
		return savePropetris.getInt(KEY, 0);

	}
	public void saveTextL(long timeL) {
		// MODE_PRIVATE here is the constant inherited through Activity, the same value as
		// Context.MODE_PRIVATE. The key is always "timeStart".
		SharedPreferences sPref = context.getSharedPreferences("mysettings", MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putLong("timeStart", timeL);
		ed.commit();
	}

	long loadTextL() {
		SharedPreferences sPref = context.getSharedPreferences("mysettings", MODE_PRIVATE);
		// Returns 101 when "timeStart" was never saved.
		return sPref.getLong("timeStart", 101);
	}
	
}
