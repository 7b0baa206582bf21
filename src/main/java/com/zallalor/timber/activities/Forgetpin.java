/*
 * Recovers a stored PIN from an email address. The user types an address and picks the retrive
 * menu item. The text is compared with the "email_id" value that SetmailActivity saved through
 * AnalyticsTracker, and on a match the saved "pin" is shown with a button back to MainActivity.
 * The store is created in onCreate and read only from the menu handler.
 */
package com.zallalor.timber.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zallalor.timber.AnalyticsTracker;
import com.umsmee.vidmp.R;

public class Forgetpin extends AppCompatActivity {
    private EditText emailInput;
    private TextView pinText;
    private String email;
    private Context context = this;
    AnalyticsTracker store;
    private Button backButton;

    /**
     * Returns true when the trimmed text is empty or fails Patterns.EMAIL_ADDRESS, after marking
     * the field with an error. It also keeps the trimmed text in email.
     */
    private boolean validateEmail() {
        email = emailInput.getText().toString().trim();

        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailInput.setError("Invalid Email Address");
            return true;
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpin);
        getSupportActionBar().setTitle("Forgot Pin");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        emailInput = (EditText) findViewById(R.id.txtmail);
        pinText = (TextView) findViewById(R.id.show_pin);
        backButton = (Button) findViewById(R.id.go_back);
        store = new AnalyticsTracker("video_player", context);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, MainActivity.class));
                finish();


            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setmail, menu);
        // The setmail menu is shared with SetmailActivity; here next is hidden so only retrive
        // remains.
        MenuItem menuItem = menu.findItem(R.id.next);
        menuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.retrive:
                // This call only sets the field error for a malformed address; the comparison
                // below runs whatever it returns.
                validateEmail();
                // Compared in the same trimmed form that SetmailActivity stores, so spaces typed
                // around the address either time do not cause a mismatch.
                if (store.get("email_id", 3).equals(emailInput.getText().toString().trim())) {
                    pinText.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                    pinText.setText("Your PIN is : " + store.get("pin", 3).toString());
                } else {
                    Toast.makeText(context, "Email Id is not correct", Toast.LENGTH_LONG).show();
                }
                return true;
            case android.R.id.home:
                // The up arrow goes to SetpinActivity and closes this screen rather than returning
                // to whatever opened it.
                startActivity(new Intent(context, SetpinActivity.class));
                finish();
                return false;
        }

        return super.onOptionsItemSelected(item);
    }
}
