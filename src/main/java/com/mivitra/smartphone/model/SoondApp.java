/*
 * Base settings activity that shows a single-choice list filled through its own Soond methods.
 * onCreate applies the saved theme, inflates the layout and toolbar, opens a PrefenceMySettings
 * store named by getNamePref, and then builds the list. setList joins addItemsList with the
 * optional extra items, checks the row given by setDefaultItem and forwards each tap to
 * onCliclItemList. The Soond methods in this class return null or 0.
 */
package com.mivitra.smartphone.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mivitra.smartphone.MyToolbar;
import com.mivitra.smartphone.PrefenceMySettings;
import com.mivitra.smartphone.R;

import java.util.ArrayList;

public class SoondApp extends AppCompatActivity implements Soond {

    public final String NAME_PREF = "MySettingsPref";

    public PrefenceMySettings prefMySettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated with the theme; the dark branch
        // also repaints the decor background directly.
        setTheme();
        setContentView(R.layout.manager_votes);
        setToolbar();
        prefMySettings = new PrefenceMySettings(getBaseContext(), getNamePref());
        getNamePref();
        setList();
    }

    private void setList() {
        // The extra items are appended to the list that addItemsList returns, so that list must be
        // non-null and must allow additions.
        ArrayList<String> spisok = addItemsList();
        ArrayList arrayAd = addAdditionallyItemsList();
        if (arrayAd != null) {
            spisok.addAll(arrayAd);
        }
        ListView lv = (ListView) findViewById(R.id.listView);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, spisok);
        lv.setAdapter(adapter);
        // Marks the default row as checked before any tap; with the value 0 returned here, the
        // first row starts selected.
        lv.setItemChecked(setDefaultItem(), true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // ArrayAdapter reports each row's position as its id, so l equals the tapped row
                // index, for example 2 for the third item.
                onCliclItemList((int) l);
            }
        });
    }


    private void setTheme() {
        // Read from the "PREF_APP" store in multi-process mode; a missing "DarkTheme" key counts
        // as the light theme.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("PREF_APP", Context.MODE_MULTI_PROCESS);
        boolean darkTheme = prefs.getBoolean("DarkTheme", false);
        if (darkTheme) {
            setTheme(R.style.AppTheme2_Dark);
            View v = getWindow().getDecorView();
            v.setBackgroundColor(Color.parseColor("#3e4659"));
        } else {
            setTheme(R.style.AppTheme2);
        }
    }

    private void setToolbar() {
        new MyToolbar().setToolbar(this, R.string.ManagerVotes_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }



    @Override
    public String getNamePref() {
        return null;
    }

    @Override
    public ArrayList addItemsList() {
        return null;
    }

    @Override
    public ArrayList addAdditionallyItemsList() {
        return null;
    }

    @Override
    public String getKeyVotes() {
        return null;
    }

    @Override
    public int setDefaultItem() {
        return 0;
    }

    @Override
    public void onCliclItemList(int id) {
    }
}
