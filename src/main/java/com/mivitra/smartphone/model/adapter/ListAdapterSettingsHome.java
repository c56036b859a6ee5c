/*
 * Lists settings-menu rows from parallel title and icon arrays, using an asset font and optional
 * dark colors. getView inflates a fresh row on every call and ignores convertView, so no styling
 * from an earlier row carries over.
 */
package com.mivitra.smartphone.model.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivitra.smartphone.R;

public class ListAdapterSettingsHome extends BaseAdapter {

    Context context;
    String[] title;
    /**
     * Icon ids by row; needs at least as many entries as title, because getCount follows title.
     */
    int[] resIcom;
    boolean darkTheme;


    public ListAdapterSettingsHome(Context context, String[] title, int[] resIcom, boolean darkTheme) {
        this.context = context;
        this.title = title;
        this.resIcom = resIcom;
        this.darkTheme = darkTheme;
    }

    @Override
    public int getCount() {
        return title.length;
    }

    @Override
    public Object getItem(int position) {
        return title[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(R.layout.item_home_settings, parent, false);

        TextView title_Tv = (TextView) view.findViewById(R.id.item_title);
        // Loaded from assets again on each getView call.
        Typeface typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/NeoSansCyr-Medium.ttf");
        title_Tv.setTypeface(typeFace);

        ImageView image = (ImageView) view.findViewById(R.id.icon);


        if (darkTheme) {
            ImageView image2Line = (ImageView) view.findViewById(R.id.imageLine2);
            image2Line.setBackgroundColor(Color.parseColor("#575b63"));
            title_Tv.setTextColor(Color.WHITE);
        }

        title_Tv.setText((CharSequence) getItem(position));
        image.setImageResource(resIcom[position]);
        // Clearing the background of imageLine2 hides the separator for the sixth row (position
        // 5); in the dark theme this also removes the color set above.
        if (position == 5) {
            ImageView image2Line = (ImageView) view.findViewById(R.id.imageLine2);
            image2Line.setBackgroundResource(0);
        }
        return view;
    }
}
