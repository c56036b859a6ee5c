/*
 * Shows a single settings section. The NumTab extra, clamped to 0-5, selects the toolbar title,
 * and the same value plus 5 is the section passed to TalkingCloclPreferenceFragment.
 */
package com.mivitra.smartphone;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Один раздел настроек. "NumTab" 0-5 - строки SettingsHomeActivity (разделы 5-10
 * MainActivity2Activity), 6 - кнопка "другое" панели уведомлений (раздел 10).
 */
public class SettingsTab extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_tab);

		int[] titles = {R.string.title_section4, R.string.title_section5, R.string.title_section6,
				R.string.title_section7, R.string.title_section8, R.string.title_section9};
		// Out-of-range values are clamped: 6 becomes 5 (section 10), while -1 or a missing extra
		// becomes 0 (section 5).
		int numTab = Math.min(Math.max(getIntent().getIntExtra("NumTab", 0), 0), 5);
		int section = numTab + 5;

		new MyToolbar().setToolbar(this, titles[numTab]);

		// On recreation the fragment manager restores the existing fragment, so the fragment is
		// added only on a fresh start.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(R.id.container,
					MainActivity2Activity.TalkingCloclPreferenceFragment.newInstance(section)).commit();
		}
	}
}
