// Stand-in for the material-intro-screen library's SlideFragment (not served by any registry):
// one intro slide (image, title, description on its background colour), views built in code.
package agency.tango.materialintroscreen;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlideFragment extends Fragment {

    private static final String BACKGROUND_COLOR = "background_color";
    private static final String BUTTONS_COLOR = "buttons_color";
    private static final String IMAGE = "image";
    private static final String TITLE = "title";
    private static final String DESCRIPTION = "description";

    static SlideFragment createInstance(SlideFragmentBuilder builder) {
        Bundle args = new Bundle();
        args.putInt(BACKGROUND_COLOR, builder.backgroundColor);
        args.putInt(BUTTONS_COLOR, builder.buttonsColor);
        args.putInt(IMAGE, builder.image);
        args.putString(TITLE, builder.title);
        args.putString(DESCRIPTION, builder.description);
        SlideFragment fragment = new SlideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    int backgroundColor() {
        return getArguments().getInt(BACKGROUND_COLOR);
    }

    int buttonsColor() {
        return getArguments().getInt(BUTTONS_COLOR);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(32, 32, 32, 32);
        layout.setBackgroundColor(ContextCompat.getColor(getContext(), backgroundColor()));

        ImageView image = new ImageView(getContext());
        if (args.getInt(IMAGE) != 0) {
            image.setImageResource(args.getInt(IMAGE));
        }
        layout.addView(image);

        TextView title = new TextView(getContext());
        title.setText(args.getString(TITLE));
        title.setTextColor(Color.WHITE);
        title.setTextSize(24);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);

        TextView description = new TextView(getContext());
        description.setText(args.getString(DESCRIPTION));
        description.setTextColor(Color.WHITE);
        description.setTextSize(16);
        description.setGravity(Gravity.CENTER);
        layout.addView(description);
        return layout;
    }
}
