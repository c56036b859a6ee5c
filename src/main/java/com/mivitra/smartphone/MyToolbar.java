package com.mivitra.smartphone;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * Ставит Toolbar разметки (R.id.toolbar) как ActionBar активности с заданным заголовком.
 */
public class MyToolbar {

	/**
	 * Call this after setContentView, because the toolbar is looked up in the current layout.
	 */
	public void setToolbar(final AppCompatActivity activity, int titleRes) {
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
		activity.setSupportActionBar(toolbar);
		activity.getSupportActionBar().setTitle(titleRes);
		// The up arrow, where a screen shows it, goes back to the screen the user came from.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activity.finish();
			}
		});
	}
}
