/*
 * Launcher screen that lists sections from two parallel string arrays, one of titles and one of
 * class names. A tap opens the class at the same index through IntentLauncher.openSection.
 */
package com.ixlerel.dev318620.app712734;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the app's sections (R.array.dashboard_titles) and opens the class that
 * R.array.dashboard_classes names for the tapped one.
 */
public class DashboardActivity extends AndromoActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.dashboard_main);
        // Read once and captured by the listener. The two arrays must have the same length and
        // order, or a tap opens the wrong class or throws an index error.
        final String[] classes = getResources().getStringArray(R.array.dashboard_classes);
        ListView sections = findViewById(R.id.sections);
        sections.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.dashboard_titles)));
        sections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IntentLauncher.openSection(DashboardActivity.this, classes[position]);
            }
        });
    }
}
