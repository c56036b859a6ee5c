/*
 * Shows battery information rows in a RecyclerView from two parallel string arrays and a fixed
 * table of five icons. getItemViewType gives TYPE_INFO for every position. onCreateViewHolder
 * therefore inflates the item layout into a ViewHolderInfo, and onBindViewHolder fills its title,
 * summary and icon from the arrays at that position. The dark-theme flag is fixed at construction
 * and changes the text colors.
 */
package com.mivitra.smartphone.model.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivitra.smartphone.R;

public class BatInfoRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * Row titles. Their length sets the item count, so summaryInfo and resImage need at least as
     * many entries, which limits the list to five rows.
     */
    private final String[] values;
    private final String[] summaryInfo;
    private final Context context;
    private final int TYPE_ADMOB = 0;
    private final int TYPE_INFO = 1;
    /**
     * Icons indexed by row position, in the same order as values.
     */
    private int[] resImage = new int[]{
            R.mipmap.time_charged,
            R.mipmap.time_full_charged,
            R.mipmap.discharged_battery,
            R.mipmap.type,
            R.drawable.temperature
    };

    boolean darkTheme = false;

    public BatInfoRecyclerAdapter(Context context, String[] values, String[] summaryInfo, boolean darkTheme) {
        this.context = context;
        this.values = values;
        this.summaryInfo = summaryInfo;
        this.darkTheme = darkTheme;
    }

    @Override
    public int getItemCount() {
        return values.length;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning TYPE_INFO for every position means binding always casts to ViewHolderInfo,
        // which matches what onCreateViewHolder creates for that type.
        return TYPE_INFO;
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // False when there is no active network at all (null info); otherwise true while the
        // network is connected or connecting.
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_ADMOB:
                break;
            case TYPE_INFO:
                // Colors are set only in dark mode. The flag never changes for this adapter, so a
                // recycled holder never needs them reset.
                if (darkTheme) {
                    ((ViewHolderInfo) viewHolder).title.setTextColor(Color.parseColor("#909297"));
                    ((ViewHolderInfo) viewHolder).summary.setTextColor(Color.parseColor("#ffffff"));
                }
                ((ViewHolderInfo) viewHolder).title.setText(values[position]);
                ((ViewHolderInfo) viewHolder).summary.setText(summaryInfo[position]);
                ((ViewHolderInfo) viewHolder).icon.setImageResource(resImage[position]);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View v;

        switch (viewType) {
            case TYPE_ADMOB:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_ad_view, parent, false);
                viewHolder = new AdMobHolder(v);
                break;
            case TYPE_INFO:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item, parent, false);
                viewHolder = new ViewHolderInfo(v);
                break;
            // Any unknown type falls back to a plain info row, so viewHolder is always assigned
            // before it is returned.
            default:
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item, parent, false);
                viewHolder = new ViewHolderInfo(v);
                break;
        }

        return viewHolder;
    }

    public class ViewHolderInfo extends RecyclerView.ViewHolder {
        TextView title;
        TextView summary;
        ImageView icon;

        public ViewHolderInfo(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.item_title);
            summary = (TextView) v.findViewById(R.id.textInfo);
            icon = (ImageView) v.findViewById(R.id.icon);
        }
    }


    /**
     * Holder for the ad layout; it keeps no view references, since binding does nothing for that
     * type.
     */
    public class AdMobHolder extends RecyclerView.ViewHolder {
        public AdMobHolder(View itemView) {
            super(itemView);
        }
    }
}
