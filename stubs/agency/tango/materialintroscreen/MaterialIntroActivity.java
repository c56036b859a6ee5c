// Stand-in for the material-intro-screen library's MaterialIntroActivity (not served by any
// registry): shows the added slides one after another in a FrameLayout; "next" goes to the next
// slide and finishes the activity on the last one; "back" goes to the previous slide.
package agency.tango.materialintroscreen;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import agency.tango.materialintroscreen.animations.ViewTranslationWrapper;

/**
 * Unlike the library's activity, which pages slides in a swipeable ViewPager, this stub changes
 * slides only through its two buttons by replacing one fragment in a FrameLayout.
 */
public class MaterialIntroActivity extends AppCompatActivity {

    private final List<SlideFragment> slides = new ArrayList<>();
    private int position;
    private boolean lastSlideAlphaExit = true;
    private boolean backButtonHidden;

    private LinearLayout root;
    private FrameLayout container;
    private Button backButton;
    private Button nextButton;
    private ViewTranslationWrapper backButtonTranslationWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(this);
        backButton = new Button(this);
        backButton.setText("Назад");
        backButton.setVisibility(View.INVISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position > 0) {
                    showSlide(position - 1);
                }
            }
        });
        nextButton = new Button(this);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position < slides.size() - 1) {
                    showSlide(position + 1);
                } else {
                    finishIntro();
                }
            }
        });
        buttons.addView(backButton, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(nextButton, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);

        backButtonTranslationWrapper = new ViewTranslationWrapper(backButton);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!slides.isEmpty()) {
            showSlide(0);
        }
    }

    public void addSlide(SlideFragment slideFragment) {
        slides.add(slideFragment);
    }

    public void enableLastSlideAlphaExitTransition(boolean enable) {
        lastSlideAlphaExit = enable;
    }

    public ViewTranslationWrapper getBackButtonTranslationWrapper() {
        return backButtonTranslationWrapper;
    }

    public void hideBackButton() {
        backButtonHidden = true;
        backButton.setVisibility(View.INVISIBLE);
    }

    private void showSlide(int newPosition) {
        position = newPosition;
        SlideFragment slide = slides.get(position);
        getSupportFragmentManager().beginTransaction()
                .replace(container.getId(), slide)
                .commitNow();

        root.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor()));
        int buttonsColor = ContextCompat.getColor(this, slide.buttonsColor());
        backButton.setBackgroundColor(buttonsColor);
        nextButton.setBackgroundColor(buttonsColor);
        backButton.setTextColor(Color.WHITE);
        nextButton.setTextColor(Color.WHITE);
        nextButton.setText(position == slides.size() - 1 ? "Готово" : "Далее");

        if (position > 0 && !backButtonHidden) {
            if (backButton.getVisibility() != View.VISIBLE) {
                backButton.setVisibility(View.VISIBLE);
                backButtonTranslationWrapper.enterTranslate(1f);
            }
        } else {
            backButton.setVisibility(View.INVISIBLE);
        }
    }

    private void finishIntro() {
        if (lastSlideAlphaExit) {
            container.animate().alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }
}
