/*
 * Runs a chain of ShowcaseView help overlays on the given activity, one per value of the public
 * counter IDSnowcase. setShowcase builds the overlay for the current value with this object as its
 * listener. When an overlay has finished hiding, onShowcaseViewDidHide adds one to the counter and
 * calls setShowcase again, so each dismissal advances the tour. From 0, steps 0 to 3 show in turn,
 * and 4 reaches the default branch, which builds no overlay and calls the ListenerShow callback.
 * Steps 0 and 2 also start sounds through the SoondsPlayer made in the constructor.
 */
package com.mivitra.smartphone.model;

import android.app.Activity;
import android.view.MotionEvent;

import com.github.amlcurran.showcaseview.OnShowcaseEventListener;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.mivitra.smartphone.R;
import com.mivitra.smartphone.SoondsPlayer;

public class InfoStart implements OnShowcaseEventListener {
    /**
     * Step index read by setShowcase. Because it is public it can be set before the first call: a
     * value of 11 shows the case-11 notice, whose dismissal moves the counter to 12 and ends the
     * chain through the default branch.
     */
    public int IDSnowcase = 0;
    Activity activity;
    SoondsPlayer soondsPlayer;

    /**
     * Called once the tour passes its last step, so the caller can carry on after the overlays.
     */
    public interface ListenerShow {
        void callBaclEnd();
    }

    ListenerShow listenerShow;

    public InfoStart(Activity activity, ListenerShow listenerShow) {
        this.activity = activity;
        this.listenerShow = listenerShow;
        // Created once here and reused by the steps that play sounds.
        soondsPlayer = new SoondsPlayer(activity.getApplicationContext(), SoondsPlayer.CLOCK_ON_DEVICES);
    }

    @Override
    public void onShowcaseViewHide(ShowcaseView showcaseView) {
    }

    @Override
    public void onShowcaseViewDidHide(ShowcaseView showcaseView) {
        // Runs after the overlay has finished hiding, so advancing here builds the next step only
        // then and the overlays show one at a time.
        IDSnowcase = IDSnowcase + 1;
        setShowcase();
    }

    @Override
    public void onShowcaseViewShow(ShowcaseView showcaseView) {
    }

    @Override
    public void onShowcaseViewTouchBlocked(MotionEvent motionEvent) {
    }


    /**
     * Shows a single overlay with a fixed title and text. It also registers this listener, so
     * dismissing it advances IDSnowcase and calls setShowcase; with the counter at 0, the full
     * tour follows.
     */
    public void setNewShowcase() {
        new ShowcaseView.Builder(activity)
                .setContentTitle("Что нового?")
                .setContentText("\n" +
                        " Новый голос\n " +
                        "12-часовой формат часов \n" +
                        " Исправлен баг в увед. WIFI \n" +
                        " Мелкие улучшения")
                .hideOnTouchOutside()
                .setStyle(R.style.AppHelp)
                .doNotBlockTouches()
                .setShowcaseEventListener(this)
                .build();
    }

    public void setShowcase() {
        // Each case builds exactly one overlay, whose dismissal comes back through
        // onShowcaseViewDidHide; any value without a case, such as 4 or 12, reaches the default
        // branch.
        switch (IDSnowcase) {
            case 0:
                // Plays two raw sound resources alongside the first overlay; step 2 plays one.
                soondsPlayer.startPlay(true, R.raw.hint1, R.raw.hint2);
                new ShowcaseView.Builder(activity)
                        .setContentTitle("Будьте в курсе с \nголосовыми увед. о:")
                        .setContentText("\n " +
                                "Состоянии батареи\n " +
                                "Времени\n " +
                                "Непрочитанных SMS\n " +
                                "Пропущенных звонков\n " +
                                "Состоянии сотовой сети\n" +
                                " Cостоянии WiFi\n" +
                                " Cостоянии Bluetooth")
                        .hideOnTouchOutside()
                        .setStyle(R.style.AppHelp)
                        .doNotBlockTouches()
                        .setShowcaseEventListener(this)
                        .build();
                break;
            case 1:
                new ShowcaseView.Builder(activity)
                        .setContentTitle("Ночной режим")
                        .setContentText("В этом режиме приложение молчит,\n настроить его можно в настройках")
                        .hideOnTouchOutside()
                        .setStyle(R.style.AppHelp)
                        .doNotBlockTouches()
                        .setShowcaseEventListener(this)
                        .build();
                break;
            case 2:
                soondsPlayer.startPlay(true, R.raw.hint3);
                new ShowcaseView.Builder(activity)
                        .setContentTitle("Говорящая батарея")
                        .setContentText("Подключите зарядное устройсво, \n чтоб услышать голосовое уведомление")
                        .hideOnTouchOutside()
                        .setStyle(R.style.AppHelp)
                        .doNotBlockTouches()
                        .setShowcaseEventListener(this)
                        .build();
                break;
            case 3:
                // Points the overlay at the view with id action_settings in the activity; the
                // other steps have no target.
                ViewTarget target = new ViewTarget(R.id.action_settings, activity);
                new ShowcaseView.Builder(activity)
                        .setTarget(target)
                        .setContentTitle("Настройки")
                        .setContentText("Нажмите на кнопку, чтоб открыть настройки")
                        .hideOnTouchOutside()
                        .setStyle(R.style.AppHelp)
                        .doNotBlockTouches()
                        .setShowcaseEventListener(this)
                        .build();
                break;
            case 11:
                new ShowcaseView.Builder(activity)
                        .setContentTitle("Внимание")
                        .setContentText("\n " +
                                "ЕСЛИ ПОСЛЕ ОБНОВЛЕНИЯ\n " +
                                "ПРИЛОЖЕНИЯ ГЛЮЧИТ - \n " +
                                "СБРОСЬТЕ НАСТРОЙКИ")
                        .hideOnTouchOutside()
                        .setStyle(R.style.AppHelp)
                        .doNotBlockTouches()
                        .setShowcaseEventListener(this)
                        .build();
                break;
            default:
                // No overlay is built here, so no further hide event arrives and the callback runs
                // once per chain.
                listenerShow.callBaclEnd();
        }
    }
}
