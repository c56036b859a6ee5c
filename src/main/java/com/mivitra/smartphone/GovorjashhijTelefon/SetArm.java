/*
 * Schedules a one-shot wake-up alarm for the PendingIntent given at construction. setArm cancels
 * any pending alarm for that intent first, so only one is set at a time. timeCal turns an "HH:mm"
 * string into today's time in milliseconds.
 */
package com.mivitra.smartphone.GovorjashhijTelefon;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

import java.util.Calendar;

public class SetArm extends Activity {
	AlarmManager alarmManager;
	Context context;
	PendingIntent pendingIntent;

	SetArm(Context context,PendingIntent pendingIntent) {
		this.pendingIntent=pendingIntent;
		Log.d("timeRepeat", "Конструктор SetARM");
		this.context=context;
		alarmManager=(AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}
	public void cancelArm() {
		alarmManager.cancel(pendingIntent);
	}
	

	/**
	 * For "08:30" this returns 8. Non-numeric parts throw NumberFormatException.
	 */
	public int getHour(String timeStart) {
		return Integer.parseInt(timeStart.split(":")[0]);

	}
	/**
	 * For "08:30" this returns 30. A string with no colon throws ArrayIndexOutOfBoundsException.
	 */
	public int getMinute(String timeStart) {
		return Integer.parseInt(timeStart.split(":")[1]);

	}
	/**
	 * timeM is a delay in milliseconds from now, not an absolute time.
	 */
	public void setArm(long timeM) {
		cancelArm();
	alarmManager.set(AlarmManager.RTC_WAKEUP,
			System.currentTimeMillis()+timeM,
			pendingIntent);
	Log.d("timeRepeat", "Установлен будильник Interval "+timeM);
		
}
	/**
	 * Uses today's date. For example, "07:15" gives today at 07:15:00.000 even when that time has
	 * already passed, so the result can lie in the past.
	 */
	public long timeCal(String time) {


		Calendar cal = Calendar.getInstance();

		int[] mass = new int[2];
		mass[0] = getHour(time);

		mass[1] = getMinute(time);

		cal.set(Calendar.HOUR_OF_DAY, mass[0]);
		cal.set(Calendar.MINUTE, mass[1]);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Log.d("onSetARM", "Время переведенов миллисек." );
		return cal.getTimeInMillis();

	}
}
