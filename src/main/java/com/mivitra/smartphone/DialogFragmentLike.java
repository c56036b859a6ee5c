/*
 * Shows a dialog fragment with yes and no buttons and a title built by formatting message_text
 * with the "SizeCleaner" argument. Each button carries a string tag that onClick uses to tell them
 * apart. A yes press acts on idDialog: it opens a listing link, advances the stored "DialogId"
 * step, or opens a share chooser. Any press dismisses the dialog. The stored step lives in the
 * "MySettingsPref" preferences.
 */
package com.mivitra.smartphone;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.Formatter;

public class DialogFragmentLike extends DialogFragment implements View.OnClickListener {
	String sizeCleaner;
	/**
	 * On a yes press, the stored step moves in a cycle: like goes to show, show goes to invite,
	 * and invite goes back to show.
	 */
	final int ID_LIKE=0, ID_Show=1, ID_INVITE=2;
	PrefenceMySettings prefenceMySettings;
	final String KEY_ID_DIALOG="DialogId";
	int idDialog;
	final String TAG_BT_YES="btYes", TAG_BT_NO="btNo";

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public DialogFragmentLike(){

    }	
	private int getIdDialog() {
		// the stored value is read but the "show" dialog id is always used
		prefenceMySettings.loadInt(KEY_ID_DIALOG, 0);
		return ID_Show;
	}
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}

	public void onClick(View v) {
		
		final String LOG_TAG = "myLogs";
		// Only btYes and btNo register this listener, so the view is always one of those buttons.
		Button btAnswer=(Button)v;
	
		Log.d(LOG_TAG, "Dialog 1: " + btAnswer.getText());
		
		
		// Tags are set in onCreateView, so the result is either TAG_BT_YES or TAG_BT_NO.
		String tagDialog=(String)v.getTag();
		if(tagDialog.equals(TAG_BT_YES)){
			switch(idDialog){
			case ID_LIKE:
			
				prefenceMySettings.saveInt(KEY_ID_DIALOG, ID_Show);
				
					Uri uri = Uri.parse("http://market.android.com/details?id=com.mivitra.smartphone");
					Intent intentToMarcet = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intentToMarcet);
			
			break;
			case ID_Show:
				prefenceMySettings.saveInt(KEY_ID_DIALOG, ID_INVITE);
				
				break;
			case ID_INVITE:
				prefenceMySettings.saveInt(KEY_ID_DIALOG, ID_Show);
				String text ="Прокачай свой телефон https://play.google.com/store/apps/details?id=com.mivitra.smartphone";
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				sendIntent.putExtra(Intent.EXTRA_TEXT, text);
				sendIntent.setType("text/plain");
				startActivity(Intent.createChooser(sendIntent, 
					       getResources().getText(R.string.send_to)));
			
				break;
			}
			
		}else if(tagDialog.equals(TAG_BT_NO)){
			// the "no" button only closes the dialog
		}
		
		// Runs for both buttons and every dialog id.
		dismiss();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		prefenceMySettings = new PrefenceMySettings(getActivity().getApplicationContext(), "MySettingsPref");
		Bundle bundle=this.getArguments();
		 // Requires arguments; getArguments returns null for a fragment created without them, and
		 // this call would then throw. A missing "SizeCleaner" value is formatted as "null".
		 sizeCleaner=bundle.getString("SizeCleaner");
		 idDialog=getIdDialog();
		// A Formatter with no destination writes into an internal StringBuilder, which toString
		// returns.
		Formatter fm=new Formatter();
		fm.format(getResources().getString(R.string.message_text), sizeCleaner);
		// Window features must be requested before the dialog's content is set, which happens
		// after onCreateView returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Inflating with a null root ignores the layout parameters of the layout's root element.
		View v = inflater.inflate(R.layout.like_dialog, null);
		TextView textTitle=(TextView)v.findViewById(R.id.textViewTitle);
		textTitle.setText(fm.toString());
		Button btYes=(Button) v.findViewById(R.id.btnYes);
		btYes.setTag(TAG_BT_YES);
		btYes.setOnClickListener(this);
		Button btNo=(Button) v.findViewById(R.id.btnNo);
		btNo.setTag(TAG_BT_NO);
		btNo.setOnClickListener(this);
		TextView textSummary=(TextView)v.findViewById(R.id.textViewSummary);
		 // Overrides the id from getIdDialog, so the summary and yes label below are set for the
		 // invite step, and onClick takes its invite branch.
		 idDialog=ID_INVITE;
		switch(idDialog){
		case ID_INVITE:
			textSummary.setText(R.string.message_text_summaryInvite);
			btYes.setText(R.string.bt_invite);
			break;
		}
		
		return v;
	}

	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}
}
