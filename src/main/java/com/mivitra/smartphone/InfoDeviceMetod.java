/*
 * Collects memory figures for the Memory tab: RAM from ActivityManager, and internal storage and
 * SD card space from StatFs. Every figure passes through getArr, which turns a total and a free
 * byte count into the five-string array described below. Both storage methods go through
 * getStatFs. A null path there gives zero for both sizes and 0 percent, so no exception is thrown.
 * getCpuInfo is separate and returns the raw /proc/cpuinfo text.
 */
package com.mivitra.smartphone;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Сведения об устройстве для вкладки "Память". Массивы памяти:
 * [0] занято, [1] всего, [2] свободно, [3] занято в процентах (целое), [4] заголовок.
 */
public class InfoDeviceMetod {
	Context context;

	public InfoDeviceMetod(Context context) {
		this.context = context;
	}

	// Текст /proc/cpuinfo, пустая строка если его не прочитать
	public String getCpuInfo() {
		StringBuilder sb = new StringBuilder();
		// Each line is re-joined with '\n' so the text keeps its line layout; if the file cannot
		// be opened, the empty string is returned.
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null)
				sb.append(line).append('\n');
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	// Оперативная память
	public String[] getRamdMemory() {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return getArr(memoryInfo.totalMem, memoryInfo.availMem, "Оперативная память");
	}

	// Внутренняя память (раздел данных)
	public String[] getStorageUsage() {
		return getStatFs(Environment.getDataDirectory(), "Внутренняя память");
	}

	// SD карта: съёмная, если есть, иначе внешнее хранилище
	public String[] getMemorySdCard() {
		File path = null;
		// Index 0 is the app directory on primary storage; a non-null second entry is treated as
		// the removable card. Otherwise primary external storage is used only when it is mounted,
		// and with neither, path stays null.
		File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
		if (dirs.length > 1 && dirs[1] != null)
			path = dirs[1];
		else if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			path = Environment.getExternalStorageDirectory();
		return getStatFs(path, "SD карта");
	}

	private String[] getStatFs(File path, String title) {
		long total = 0, free = 0;
		if (path != null) {
			StatFs stat = new StatFs(path.getPath());
			// getAvailableBlocksLong counts only the blocks open to apps, so the used figure that
			// getArr derives as total minus free includes any reserved blocks.
			total = stat.getBlockCountLong() * stat.getBlockSizeLong();
			free = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		}
		return getArr(total, free, title);
	}

	private String[] getArr(long total, long free, String title) {
		// The percentage is truncated: a 64 GB total with 16 GB free gives 48*100/64 = 75. The
		// total > 0 guard prevents division by zero when no storage was found.
		int percent = total > 0 ? (int) ((total - free) * 100 / total) : 0;
		return new String[]{"Занято: " + getSize(total - free), "Всего: " + getSize(total),
				"Свободно: " + getSize(free), String.valueOf(percent), title};
	}

	private String getSize(long bytes) {
		// Sizes of 1024 MB or more are shown in GB with two decimals: 1610612736 bytes is 1536 MB,
		// shown as "1.50 ГБ". Locale.US keeps a dot as the decimal separator.
		double mb = bytes / (1024.0 * 1024.0);
		if (mb >= 1024)
			return String.format(Locale.US, "%.2f ГБ", mb / 1024);
		return String.format(Locale.US, "%.0f МБ", mb);
	}
}
