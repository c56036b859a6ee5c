/*
 * Preference that opens a dialog for picking the icon style of the notification panel. The dialog
 * lists two icons through BaseAdapterNofitPanel, whose check callback records the chosen position
 * in idCheck. When the dialog closes with the positive button, that position is saved as the
 * BlackIconNofit flag and the notification is sent again.
 */
package com.mivitra.smartphone;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.mivitra.smartphone.model.adapter.BaseAdapterNofitPanel;

public class NofitStylePanel extends DialogPreference {

    public NofitStylePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.nofit_style_panel, null);
        ListView listNofit= (ListView) dialogView.findViewById(R.id.listNofit);
        // Position 0 is the black icon and position 1 the white one. onDialogClosed maps them to
        // true and false in that order.
        BaseAdapterNofitPanel adapterNofitPanel = new BaseAdapterNofitPanel(getContext(), new int[]{R.drawable.nofit_black_icon, R.drawable.notif_white_icon}, new BaseAdapterNofitPanel.MyonCheck() {
            @Override
            public void onCheck(int id) {
                 idCheck = id;
            }
        });
        listNofit.setAdapter(adapterNofitPanel);
        return dialogView;
    }
    /**
     * Starts at -1 and is not reset when the dialog reopens, so a choice made in an earlier
     * opening still counts if the user confirms without picking.
     */
    int idCheck=-1;
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult){
            PrefenceMySettings my = new PrefenceMySettings(getContext() , "MySettingsPref" );
            // With -1 neither case matches and the stored flag stays as it was.
            switch (idCheck){
                case 0 :
                    my.saveBoolean("BlackIconNofit", true);
                    break;
                 case 1 :
                     my.saveBoolean("BlackIconNofit", false);
                     break;
            }
            // Runs after any save, and also when nothing was chosen.
            new NotifButton(getContext()).sendActionNotification(true);
        }
    }
}
