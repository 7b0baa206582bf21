/*
 * Serves two modes, chosen once in onCreate from the stored PIN and the "flag" extra. In set mode
 * the typed PIN is passed as the "pass_code" extra to SetmailActivity and is not stored here. In
 * check mode it is compared with the "pin" entry of the "video_player" preference file, and
 * PrivateVideo opens on a match. The forgot link and the screen title follow the same mode.
 */
package com.zallalor.timber.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zallalor.timber.AnalyticsTracker;
import com.umsmee.vidmp.R;

/**
 * Sets a new PIN (none stored, or flag "modify") and hands it to SetmailActivity, or asks for the
 * stored one before PrivateVideo opens.
 */
public class SetpinActivity extends AppCompatActivity {
    /**
     * Refers to this activity, so the click listener and the intents below can use it as their
     * context.
     */
    private Context context = this;
    AnalyticsTracker store;
    private EditText pinInput;
    private boolean newPin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpin);
        store = new AnalyticsTracker("video_player", context);
        // get with type 3 yields "" when no PIN is stored, so a first visit sets one.
        // "modify".equals(...) is also false when the extra is absent, so a missing flag gives
        // check mode rather than an exception.
        newPin = store.get("pin", 3).equals("") || "modify".equals(getIntent().getStringExtra("flag"));
        getSupportActionBar().setTitle(newPin ? "Set PIN" : "Enter PIN");
        pinInput = (EditText) findViewById(R.id.txtpin);
        TextView forgotPin = (TextView) findViewById(R.id.forgot_pin);
        // The forgot link only makes sense when a PIN already exists, so it is hidden in set mode.
        forgotPin.setVisibility(newPin ? View.GONE : View.VISIBLE);
        forgotPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, Forgetpin.class));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.setmail, menu);
        // The menu resource is shared with the mail screen; only its next item is used here.
        menu.findItem(R.id.retrive).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.next) {
            return super.onOptionsItemSelected(item);
        }
        // Surrounding spaces are trimmed before comparing, so " 1234 " counts as "1234".
        String pin = pinInput.getText().toString().trim();
        if (pin.isEmpty()) {
            pinInput.setError("Enter PIN");
        } else if (newPin) {
            Intent intent = new Intent(context, SetmailActivity.class);
            intent.putExtra("pass_code", pin);
            startActivity(intent);
            // finish removes the PIN screen from the back stack, so going back from the next
            // screen skips it.
            finish();
        } else if (pin.equals(store.get("pin", 3))) {
            startActivity(new Intent(context, PrivateVideo.class));
            finish();
        } else {
            pinInput.setError("Wrong PIN");
        }
        return true;
    }
}
