/*
 * Collects usage flags and device details as form pairs and posts them through UrlPostService,
 * keeping a user id in preferences under "idUser". A send with a blank id registers a new user
 * with Id "-1", the SDK level and the model; otherwise it posts the stored id with any queued
 * flags. The server's reply comes back through response, which stores it as the id while the id is
 * still blank.
 */
package com.mivitra.smartphone.analitica;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.mivitra.smartphone.PrefenceMySettings;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Analitica implements URLCallBack {
	private static final String LOG_TAG = "ServiceAnalitic";
	/**
	 * The target can be replaced through the "analitica.url" system property.
	 */
	String url = System.getProperty("analitica.url", "http://203.0.113.10:8080/sendInfo");
	/**
	 * The pairs of the next send; each send hands its list to the request and starts a new one.
	 */
	ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
	PrefenceMySettings prefenceMySettings;
	String id;
	Context context;

	public Analitica(Context context) {
		prefenceMySettings = new PrefenceMySettings(context, "analitica");
		this.context = context;
		// sendInfo and response call trim on id, so this load has to run before either.
		getId();
	}

	public void sendInfo() {
		if (id.trim().length() == 0) {
			newUser();
		} else {
			updateActivity();
		}
	}

	/**
	 * Adds one pair for CLOCK_ON, BATTERY_ON, TEL_ON or SCREEN_ON and sends at once; with a blank
	 * id the flag goes out in the new-user request.
	 */
	public void sendInfo(UpdateParam param, boolean val) {
		switch (param) {
		case CLOCK_ON:
			addPair("clock_on", Boolean.toString(val));
			break;
		case BATTERY_ON:
			addPair("battery_on", Boolean.toString(val));
			break;
		case TEL_ON:
			addPair("tel_on", Boolean.toString(val));
			break;
		case SCREEN_ON:
			addPair("on_screen", Boolean.toString(val));

			break;
		default:
			break;
		}
		sendInfo();
	}

	public String getId() {
		id = prefenceMySettings.loadTextString("idUser");
		Log.d(LOG_TAG, "id =" + id);
		return id;
	}

	/**
	 * Saves to preferences and to the id field, so the next send goes out as this user.
	 */
	public void setId(String id) {
		prefenceMySettings.saveTextString("idUser", id);
		this.id = id;

	}

	private void updateActivity() {
		Log.d(LOG_TAG, "updateActivity");
		UrlPostService urlPostService = new UrlPostService(this);
		addPair("Id", id);
		// Sends the literal text "Now()", not a client timestamp.
		addPair("date_activity", "Now()");
		urlPostService.postUrl(url, pairs);
		pairs = new ArrayList<NameValuePair>();
	}

	public void newUser() {
		Log.d(LOG_TAG, "newUser");
		UrlPostService urlPostService = new UrlPostService(this);
		addPair("Id", "-1");
		addPair("android_version", getAndroidVersion());
		addPair("device", getNameDevice());
		urlPostService.postUrl(url, pairs);
		// A new list, rather than clearing this one, leaves the posted list intact while the
		// background task encodes it.
		pairs = new ArrayList<NameValuePair>();
	}

	private void addPair(String key, String value) {
		pairs.add(new BasicNameValuePair(key, value));

	}

	@Override
	public void response(String res) {
		Log.d(LOG_TAG, "response = " + res);
		// Only a reply arriving while the id is blank is kept.
		if (id.trim().length() == 0) {
			setId(res);
		}
	}

	private String getAndroidVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	private String getNameDevice() {
		return Build.MODEL;
	}

}
