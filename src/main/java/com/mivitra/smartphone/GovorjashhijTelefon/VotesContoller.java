/*
 * Maps event codes to raw audio resource ids in the voice the user selected. The constructor reads
 * the voice id and voice-package name from "MySettingsPrefTelefon" and falls back to id 1 when the
 * id is -1 or the package check fails. getVotesResId translates an event code into an index in a
 * 15-entry array. For ids of 2 or more, it swaps the result for the resource of the same name in
 * the alternate voice package, through SoondsPlayer.getAlterVotes.
 */
package com.mivitra.smartphone.GovorjashhijTelefon;

import android.content.Context;

import com.mivitra.smartphone.ManagerVotes;
import com.mivitra.smartphone.PrefenceMySettings;
import com.mivitra.smartphone.R;
import com.mivitra.smartphone.SoondsPlayer;

public class VotesContoller {

	Context context;
	String packegeVotes;
	PrefenceMySettings prefenceMySettings;
	/**
	 * Always 15 ids in a fixed order: 0 call end, 1–2 wifi off and on, 3–4 bluetooth off and on,
	 * 5–6 gps on and off, 7–8 no link and recovery, 9–12 missed calls and unread messages, 13–14
	 * data off and on.
	 */
	int[] votes;

	/**
	 * 0 selects the first built-in set, 1 the second, and 2 or more an alternate voice package.
	 */
	int idVotes;
	int[] resVotesMan;
	int[] resResVotesWoman;

	public VotesContoller(Context context) {
		this.context = context;
		prefenceMySettings = new PrefenceMySettings(
				context.getApplicationContext(), "MySettingsPrefTelefon");
		packegeVotes = prefenceMySettings.loadTextString("IdVotesTelefon"
				+ "package");
		idVotes = prefenceMySettings.loadInt("IdVotesTelefon", 1);
		// Any id, including 0, is replaced with 1 when ManagerVotes.onVotePackage rejects the
		// stored package name.
		if (idVotes==-1||!ManagerVotes.onVotePackage(packegeVotes, context)) {
			idVotes=1;
		}
		int[] resVotesMan = { R.raw.call_end, R.raw.wifi_off, R.raw.wifi_on,
				R.raw.bluetooth_off, R.raw.bluetooth_on, R.raw.gps_on,
				R.raw.gps_off, R.raw.no_link, R.raw.link_recovery,
				R.raw.missed_call, R.raw.missed_calls, R.raw.no_read_message,
				R.raw.no_read_messages, R.raw.data_transfer_off,R.raw.data_transfer_on };

		int[] resResVotesWoman = { R.raw.call_end2, R.raw.wifi_off2,
				R.raw.wifi_on2, R.raw.bluetooth_off2, R.raw.bluetooth_on2,
				R.raw.gps_on2, R.raw.gps_off2, R.raw.no_link2,
				R.raw.link_recovery2, R.raw.missed_call2, R.raw.missed_calls2,
				R.raw.no_read_message2, R.raw.no_read_messages2,
				R.raw.data_transfer_off2,R.raw.data_transfer_on2 };

		if (idVotes == 0) {
			votes = resVotesMan;
		} else if (idVotes == 1) {
			votes = resResVotesWoman;
		} else {
			// Ids of 2 or more start from the first set, because getVotesResId needs only these
			// entries' names to look up the alternate package.
			votes = new int[]{R.raw.call_end, R.raw.wifi_off, R.raw.wifi_on,
					R.raw.bluetooth_off, R.raw.bluetooth_on, R.raw.gps_on,
					R.raw.gps_off, R.raw.no_link, R.raw.link_recovery,
					R.raw.missed_call, R.raw.missed_calls, R.raw.no_read_message,
					R.raw.no_read_messages, R.raw.data_transfer_off,R.raw.data_transfer_on };
		}
	}

	/**
	 * These are event codes, not array indexes; getVotesResId maps them. For example,
	 * DATA_TRANSFER_ON, 15, reads votes[14], and BT_ON, 3, reads votes[4].
	 */
	public final static int CALL_END = 7;
	public final static int WIFI_OFF = 2;
	public final static int WIFI_ON = 1;
	public final static int BT_ON = 3;
	public final static int BT_OFF = 4;
	public final static int GPS_ON = 5;
	public final static int GPS_OFF = 6;
	public final static int SNJAZ_ON = 8;
	public final static int SNJAZ_OFF = 9;
	public final static int MCALL = 10;
	public final static int MCALL_ONE = 11;
	public final static int MSMS = 12;
	public final static int MSMS_ONE = 14;
	public final static int DATA_TRANSFER_ON = 15;
	public final static int DATA_TRANSFER_OFF = 16;

	public int getVotesResId(int eventCode) {
		int mResId = 0;
		switch (eventCode) {

		case MCALL:
			mResId = votes[10];
			break;
		case MCALL_ONE:
			mResId = votes[9];
			break;
		case MSMS:
			mResId = votes[12];
			break;
		case MSMS_ONE:
			mResId = votes[11];
			break;
		case CALL_END:
			mResId = votes[0];
			break;
		case WIFI_OFF:
			mResId = votes[1];
			break;
		case WIFI_ON:
			mResId = votes[2];
			break;
		case BT_ON:
			mResId = votes[4];
			break;
		case BT_OFF:
			mResId = votes[3];
			break;

		case GPS_ON:
			mResId = votes[5];
			break;
		case GPS_OFF:
			mResId = votes[6];
			break;

		case SNJAZ_ON:
			mResId = votes[8];
			break;
		case SNJAZ_OFF:
			mResId = votes[7];
			break;

			case DATA_TRANSFER_ON:
				mResId = votes[14];
				break;
			case DATA_TRANSFER_OFF:
				mResId = votes[13];
			break;

		// An unlisted code leaves mResId at 0.
		default:
			break;
		}
		// Example: with idVotes 2, WIFI_ON gives votes[2], R.raw.wifi_on, whose entry name
		// "wifi_on" is passed to getAlterVotes with packegeVotes.
		if (idVotes >= 2) {
			SoondsPlayer soondsPlayer = new SoondsPlayer(context);
			String id = context.getResources().getResourceEntryName(mResId);
			
			mResId = soondsPlayer.getAlterVotes(id, packegeVotes);
		}

		
		return mResId;
	}
	
}
