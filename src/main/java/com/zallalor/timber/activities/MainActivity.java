/*
 * Hosts the folder list from its layout and opens the PIN screen from the private videos menu
 * item. Each time the activity is destroyed it saves the current day under "logout_time" in the
 * "video_player" preference file. The folder list later compares video dates against that day.
 */
package com.zallalor.timber.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.zallalor.timber.AnalyticsTracker;
import com.umsmee.vidmp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The launcher: shows VideoFolderFragment, opens the private videos from its menu, and stores the
 * day it is left as "logout_time".
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item, including ones the superclass handles, falls through to the default
        // handling.
        if (item.getItemId() == R.id.private_videos) {
            startActivity(new Intent(this, SetpinActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The same format that VideoFolderFragment parses.
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        // This runs on every destroy, including one caused by a configuration change, so the
        // stored day always reflects the most recent teardown.
        new AnalyticsTracker("video_player", this).put("logout_time", today);
        super.onDestroy();
    }
}
