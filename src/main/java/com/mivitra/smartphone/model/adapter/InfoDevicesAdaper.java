/*
 * Shows three fixed memory rows, each with a title, free and total text, an icon and an animated
 * seek bar the user cannot move. The constructor creates an InfoDeviceMetod helper, calls its
 * getCpuInfo, and loads two asset fonts once for reuse by every row. getView sets a themed card
 * background and picks the row's data source, icon, progress drawable and title color by position.
 * It then fills the views from the returned string array and starts setSeekBar's animation with
 * the parsed percentage.
 */
package com.mivitra.smartphone.model.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivitra.smartphone.InfoDeviceMetod;
import com.mivitra.smartphone.R;

public class InfoDevicesAdaper extends BaseAdapter {
    LayoutInflater lInflater;
    InfoDeviceMetod infoDeviceMetod;
    Context context;
    Typeface typeFace;
    Typeface typeFaceR;
    boolean darkTheme;

    public InfoDevicesAdaper(Context context, boolean darkTheme) {
        lInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infoDeviceMetod = new InfoDeviceMetod(context);
        infoDeviceMetod.getCpuInfo();
        this.context = context;
        this.darkTheme = darkTheme;
        // Loaded once here rather than per row, because getView runs again on every bind while
        // scrolling.
        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/NeoSansCyr-Medium.ttf");
        typeFaceR = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
    }


    /**
     * Animates from 0 up to progress in steps of 2, one every 30 ms; for example, 60 takes 31
     * steps, about 0.9 s. Each rebind starts a new thread and stops the bar's earlier one.
     */
    private void setSeekBar(final SeekBar seekBar, final int progress) {
        // The tag only ever holds a Thread started by this method. Interrupting it breaks its
        // sleep, so it returns instead of writing old progress over the new animation.
        if (seekBar.getTag() != null) ((Thread) seekBar.getTag()).interrupt();
        Thread animation = new Thread(new Runnable() {
            public void run() {
                for (int i = 0; i <= progress; i = i + 2) {
                    final int finalI = i;
                    // setProgress is posted to the bar's UI thread, because this loop runs on a
                    // background thread and views may only be changed on the UI thread.
                    seekBar.post(new Runnable() {
                        public void run() {
                            seekBar.setProgress(finalI);
                        }

                    });
                    try {
                        Thread.sleep(30);
                    } catch (InterruptedException e) {
                        return; // the bar was bound again
                    }
                }
            }
        });
        seekBar.setTag(animation);
        animation.start();
    }

    @Override
    public int getCount() {
        // Always three rows, fed by getRamdMemory, getStorageUsage and getMemorySdCard in that
        // order; getItem and getItemId carry no data.
        return 3;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View viewEl = view;
        if (viewEl == null) {
            viewEl = lInflater.inflate(R.layout.item_info_devices, viewGroup, false);
        }

        int color = Color.BLACK;
        RelativeLayout relItem = (RelativeLayout) viewEl.findViewById(R.id.relItem);
        // Devices below Lollipop get border drawables and newer ones get shadow drawables; the
        // dark theme also switches the body text from black to white.
        if (darkTheme) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                relItem.setBackgroundResource(R.drawable.border_settings_dark);
            } else {
                relItem.setBackgroundResource(R.drawable.shadow_drawable_dark);
            }
            color = Color.WHITE;
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                relItem.setBackgroundResource(R.drawable.border_settings);
            } else {
                relItem.setBackgroundResource(R.drawable.shadow_drawable);
            }
        }


        // Filled per position below; a position outside 0 to 2 would leave it null and skip all
        // view updates.
        String[] arrInfoList = null;
        String seekBarColor = "";
        int seekBarDrawble = 0;
        int idImage = 0;
        if (i == 0) {
            arrInfoList = infoDeviceMetod.getRamdMemory();
            idImage = R.mipmap.icon_ram;
            seekBarDrawble = R.drawable.progress_yellow;
            if (darkTheme) {
                // The title color is a per-row accent in the dark theme and black in the light
                // theme; it is parsed with Color.parseColor below.
                seekBarColor = "#ffad2b";
            } else {
                seekBarColor = "#000000";
            }
        } else if (i == 1) {
            arrInfoList = infoDeviceMetod.getStorageUsage();
            idImage = R.mipmap.icon_mem;
            seekBarDrawble = R.drawable.progress_green;
            if (darkTheme) {
                seekBarColor = "#9bff1a";
            } else {
                seekBarColor = "#000000";
            }
        } else if (i == 2) {
            arrInfoList = infoDeviceMetod.getMemorySdCard();
            idImage = R.mipmap.icon_mem_sd_card;
            seekBarDrawble = R.drawable.progress;
            if (darkTheme) {
                seekBarColor = "#ff18bbff";
            } else {
                seekBarColor = "#000000";
            }
        }

        if (arrInfoList != null) {
            TextView titleTextView = (TextView) viewEl.findViewById(R.id.titleTextView);
            // Index 4 is the title, 2 the free amount, 1 the total and 3 the percentage for the
            // bar; index 0 is not read here.
            titleTextView.setText(arrInfoList[4]);
            titleTextView.setTypeface(typeFace);
            titleTextView.setTextColor(Color.parseColor(seekBarColor));

            TextView freeTextView = (TextView) viewEl.findViewById(R.id.freeTextView);
            freeTextView.setText(arrInfoList[2]);
            freeTextView.setTypeface(typeFaceR);
            freeTextView.setTextColor(color);


            TextView allTextView = (TextView) viewEl.findViewById(R.id.allTextView);
            allTextView.setText(arrInfoList[1]);
            allTextView.setTypeface(typeFaceR);
            allTextView.setTextColor(color);

            ImageView imageView = (ImageView) viewEl.findViewById(R.id.ivImg);
            imageView.setImageResource(idImage);

            SeekBar seekBar = (SeekBar) viewEl.findViewById(R.id.progressInfo);
            seekBar.setProgressDrawable(viewEl.getResources().getDrawable(seekBarDrawble));
            int progressInt = 0;
            try {
                // A non-numeric value leaves the progress at 0, so the animation sets the bar to 0
                // once; "80" animates through 0, 2, …, 80 in 41 steps.
                progressInt = Integer.parseInt(arrInfoList[3]);
            } catch (NumberFormatException nfe) {
            }
            setSeekBar(seekBar, progressInt);

            // Returning true consumes every touch, so the user cannot drag the bar and it only
            // displays the value.
            seekBar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

        }
        return viewEl;
    }
}
