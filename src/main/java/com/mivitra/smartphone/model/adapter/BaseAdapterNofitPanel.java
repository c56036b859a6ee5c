/*
 * Lists one row per image resource, each with an image and a radio button, and makes the two
 * buttons act as one choice. Each button view gets a "Tag<position>" tag the first time it is
 * bound, and the views tagged Tag0 and Tag1 are cached as radioButton1 and radioButton2. Every
 * bind checks one cached button according to the "BlackIconNofit" setting. A click unchecks the
 * other cached button and reports the position through MyonCheck.
 */
package com.mivitra.smartphone.model.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.mivitra.smartphone.PrefenceMySettings;
import com.mivitra.smartphone.R;

public class BaseAdapterNofitPanel extends BaseAdapter {
    Context context;
    LayoutInflater lInflater;
    int[] resIdImage;
    MyonCheck myonCheck;
    PrefenceMySettings prefenceMySetting;

    RadioButton radioButton1;
    RadioButton radioButton2;

    private int mSelectedVariation;

    public interface MyonCheck {
        void onCheck(int i);
    }

    public BaseAdapterNofitPanel(Context context, int[] resIdImage1, MyonCheck myonCheck) {
        lInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resIdImage = resIdImage1;
        this.myonCheck = myonCheck;
        this.context = context;
        prefenceMySetting = new PrefenceMySettings(context, "MySettingsPref");
    }

    @Override
    public int getCount() {
        return resIdImage.length;
    }

    @Override
    public Object getItem(int i) {
        return resIdImage[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View viewEl = view;
        final int position = i;
        if (viewEl == null) {
            viewEl = lInflater.inflate(R.layout.list_item_nofitication, viewGroup, false);
        }
        ImageView imageView = (ImageView) viewEl.findViewById(R.id.imageViewNofit);
        imageView.setImageResource(resIdImage[position]);
        RadioButton radioButton = (RadioButton) viewEl.findViewById(R.id.radioButtonNofit);
        // The tag is set only once per view, so a recycled view keeps the tag of the row it was
        // first made for; for example, a view first built for row 1 keeps "Tag1" if it is later
        // bound to row 0.
        if (radioButton.getTag() == null) {
            radioButton.setTag("Tag" + position);
            Log.d("TestTag", "Tag = " + radioButton.getTag());
        }
        // A button is cached only when its tag matches: at position 0 only a Tag0 view fills
        // radioButton1, and any other position fills radioButton2 only with a Tag1 view.
        if (position == 0){
            if (radioButton1==null){
                if (radioButton.getTag().equals("Tag0")) {
                    radioButton1 = radioButton;
                }
            }
        } else{
            if (radioButton2==null){
                if (radioButton.getTag().equals("Tag1")) {
                    radioButton2 = radioButton;
                }
            }
        }

        // Reapplied on each bind so the stored choice appears once the matching button is cached:
        // true checks the row-0 button and false checks the row-1 button.
        if (prefenceMySetting.loadBoolean("BlackIconNofit")) {
            if (radioButton1!=null) {
                radioButton1.setChecked(true);
            }
        } else{
            if (radioButton2!=null) {
                radioButton2.setChecked(true);
            }
        }


        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The other row's button is not cached when its view was first bound to this row.
                if (position == 0) {
                    if (radioButton2 != null) radioButton2.setChecked(false);
                } else {
                    if (radioButton1 != null) radioButton1.setChecked(false);
                }
                myonCheck.onCheck(position);
            }
        });
        return viewEl;
    }
}
