/*
 * Shows DialogFragmentLike over a plain Activity with a SizeCleaner argument of "120 МБ", then
 * checks the dialog's texts and buttons. The yes button must open a share chooser for the app's
 * store page and store DialogId 1 in MySettingsPref. The no button must only close the dialog and
 * leave DialogId unset.
 */
package com.mivitra.smartphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogFragmentLikeTest {
    private Activity activity;
    private Dialog dialog;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogFragmentLike like = new DialogFragmentLike();
        Bundle args = new Bundle();
        args.putString("SizeCleaner", "120 МБ");
        like.setArguments(args);
        like.show(activity.getFragmentManager(), "like");
        // show commits its fragment transaction later, so the looper must run before getDialog
        // returns the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        dialog = like.getDialog();
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        dialog.findViewById(id).performClick();
        // Idling lets work posted by the click finish before the checks, such as the dismissal.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int dialogId() {
        // -1 means no DialogId has been stored.
        return new PrefenceMySettings(activity, "MySettingsPref").loadInt("DialogId", -1);
    }

    @Test
    public void yesSharesTheAppAndStoresTheNextDialog() {
        // The SizeCleaner argument appears in the title after the "Освобождено: " prefix.
        assertEquals("Освобождено: 120 МБ", text(R.id.textViewTitle));
        assertEquals("Расскажите друзьям о приложении", text(R.id.textViewSummary));
        assertEquals("Пригласить", text(R.id.btnYes));
        tap(R.id.btnYes);
        // The chooser is recorded on the host activity's shadow.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Отправить через", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the store path in the shared text is checked, not its full wording.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.mivitra.smartphone"));
        assertEquals(1, dialogId());
        // Either button closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void noOnlyCloses() {
        tap(R.id.btnNo);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(-1, dialogId());
        assertFalse(dialog.isShowing());
    }
}
