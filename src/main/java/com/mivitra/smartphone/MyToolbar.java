package com.mivitra.smartphone;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Ставит Toolbar разметки (R.id.toolbar) как ActionBar активности с заданным заголовком.
 */
public class MyToolbar {

	public void setToolbar(AppCompatActivity activity, int titleRes) {
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		activity.setSupportActionBar(toolbar);
		activity.getSupportActionBar().setTitle(titleRes);
	}
}
