/*
 * A DialogPreference that stores a time as an "H:mm" string. onSetInitialValue loads the value,
 * and onBindDialogView sets a 24-hour TimePicker from it. When OK is pressed, the picked time is
 * rebuilt as a string and offered to the change listeners, then saved and shown as the summary.
 */
package com.mivitra.smartphone;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

/**
 * Настройка времени: хранит строку "H:mm" и редактирует её в диалоге с TimePicker.
 */
public class TimePreference extends DialogPreference {
	private String time = "0:00";
	private TimePicker picker;

	public TimePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Parses the text before the first colon, so "7:05" gives 7.
	 */
	public static int getHour(String time) {
		return Integer.parseInt(time.split(":")[0]);
	}

	/**
	 * Parses the text after the first colon, so "7:05" gives 5; a string with no colon throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getMinute(String time) {
		return Integer.parseInt(time.split(":")[1]);
	}

	@Override
	protected View onCreateDialogView() {
		picker = new TimePicker(getContext());
		picker.setIs24HourView(true);
		return picker;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		picker.setCurrentHour(getHour(time));
		picker.setCurrentMinute(getMinute(time));
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			// The hour has no padding and the minute always has two digits, so 7 and 5 give
			// "7:05", the form getHour and getMinute parse.
			String value = picker.getCurrentHour() + ":" + String.format("%02d", picker.getCurrentMinute());
			// A listener that returns false rejects the change, leaving the field, the stored
			// value and the summary unchanged.
			if (callChangeListener(value)) {
				time = value;
				persistString(time);
				setSummary(time);
			}
		}
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getString(index);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// Без сохранённого значения берётся android:defaultValue из XML и сразу сохраняется.
		if (restorePersistedValue) {
			// When nothing is stored, the current field value "0:00" is used.
			time = getPersistedString(time);
		} else {
			time = (String) defaultValue;
			persistString(time);
		}
		setSummary(time);
	}
}
