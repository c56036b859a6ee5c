/*
 * Sets up an introduction screen using the material intro screen library. onCreate first
 * configures the library's back button and exit animation, then builds three slides that share a
 * background and button color, and adds them in order. The slide texts are fixed Russian strings,
 * and the library handles paging between slides.
 */
package com.mivitra.smartphone;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.SlideFragment;
import agency.tango.materialintroscreen.SlideFragmentBuilder;
import agency.tango.materialintroscreen.animations.IViewTranslation;

import android.os.Bundle;
import android.view.View;

public class MainIntroActivity extends MaterialIntroActivity {


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off the fade-out when leaving the last slide, so the screen closes without that
        // alpha animation.
        enableLastSlideAlphaExitTransition(false);
        // The enter translation ignores the scroll percentage and always sets full opacity, so the
        // back button is never faded while sliding; hideBackButton below then hides it.
        getBackButtonTranslationWrapper()
                .setEnterTranslation(new IViewTranslation() {
                    @Override
                    public void translate(View view, float percentage) {
                        view.setAlpha(1.0F);
                    }
                });
        hideBackButton();

        // All three slides use the same background and button colors; only the image, title and
        // description differ.
        SlideFragment slideFragment = new SlideFragmentBuilder()
                .backgroundColor(R.color.apps_list_system_memory)
                .buttonsColor(android.R.color.holo_blue_dark)
                .image(R.drawable.network)
                .title("Присоединяйся")
                .description("Более 3 000 000 скачиваний")
                .build();

        SlideFragment slideFragment2 = new SlideFragmentBuilder()
                .backgroundColor(R.color.apps_list_system_memory)
                .buttonsColor(android.R.color.holo_blue_dark)
                .image(R.drawable.maps_and_flags)
                .title("Голосовыми уведомления")
                .description("\n Состоянии батареи" +
                        "\n Времени" +
                        "\n Непрочитанных SMS" +
                        "\n Пропущенных звонков" +
                        "\n Состоянии сотовой сети" +
                        "\n Cостоянии WiFi" +
                        "\n Cостоянии Bluetooth")
                .build();
        SlideFragment slideFragment3 = new SlideFragmentBuilder()
                .backgroundColor(R.color.apps_list_system_memory)
                .buttonsColor(android.R.color.holo_blue_dark)
                .image(R.drawable.ic_music)
                .title("Ночной режим")
                .description("В этом режиме приложение молчит,\n" +
                        "настроить его можно в настройках")
                .build();

        // Slides appear in the order they are added here.
        addSlide(slideFragment);
        addSlide(slideFragment2);
        addSlide(slideFragment3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
