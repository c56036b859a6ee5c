/*
 * Shows text in a long-duration Snackbar on the activity's decor view, with an "Info" action whose
 * click listener is this object.
 */
package com.mivitra.smartphone.model;

import android.app.Activity;
import android.support.design.widget.Snackbar;
import android.view.View;

public class MySnackbar implements View.OnClickListener {


    public void setSnackbar(Activity activity, String text) {
        View view = activity.getWindow().getDecorView();
        Snackbar snackbar = Snackbar.make(view, text, Snackbar.LENGTH_LONG)
                .setAction("Info", this);
        snackbar.show();
    }

    @Override
    public void onClick(View v) {
    }
}
