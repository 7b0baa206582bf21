/*
 * Collects the email address tied to a new PIN. The PIN arrives as the "pass_code" extra and is
 * shown on screen, and the user types an address or picks a device account from a dialog. Choosing
 * next validates the address and saves both "pin" and "email_id" through AnalyticsTracker, which
 * Forgetpin later reads back. It then moves on to PrivateVideo. The up arrow returns to
 * SetpinActivity without saving.
 */
package com.zallalor.timber.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zallalor.timber.AnalyticsTracker;
import com.umsmee.vidmp.R;

public class SetmailActivity extends AppCompatActivity {

    Button accountButton;
    EditText emailInput;
    private String email;
    Context context = this;
    AnalyticsTracker store;
    private TextView pinText;
    String pin = "";

    /**
     * Only installs the click listener, so accountButton must already be found; the account list
     * is rebuilt on every click.
     */
    private void showAccountPicker() {
        accountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                    android.R.layout.select_dialog_singlechoice);


                Account[] gmailAccount = new Account[0];


                try {
                    // Google accounts are added first, then every account on the device. Each
                    // query's exception is only logged, so the dialog still opens with whatever
                    // names were gathered, possibly none.
                    gmailAccount = AccountManager.get(context).getAccountsByType("com.google");


                    for (Account account : gmailAccount) {
                        adapter.add(account.name);
                    }
                } catch (Exception e) {
                    Log.i("Exception", "Exception:" + e);
                }


                try {
                    Account[] Accounts = AccountManager.get(context).getAccounts();
                    for (Account account : Accounts) {
                        adapter.add(account.name);
                    }
                } catch (Exception e) {
                    Log.i("Exception", "Exception:" + e);
                }
                AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
                builderSingle.setTitle("Select Email Account:-");

                builderSingle.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builderSingle.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Picking a name only fills the field; the address is checked and saved
                        // when next is chosen.
                        String strName = adapter.getItem(which);
                        emailInput.setText(strName);


                        dialog.dismiss();
                    }
                });
                builderSingle.show();
            }
        });
    }

    /**
     * Returns true when the trimmed text is empty or not an email address, after marking the field
     * with an error; false means it may be saved. It also keeps the trimmed text in email.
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
        setContentView(R.layout.activity_setmail);
        getSupportActionBar().setTitle("Set Email");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emailInput = (EditText) findViewById(R.id.txtmail);
        accountButton = (Button) findViewById(R.id.btnmail);
        pinText = (TextView) findViewById(R.id.txtPin);
        Bundle bundle = getIntent().getExtras();
        // The launching Intent must carry a "pass_code" extra; this value is what is later saved
        // as "pin".
        pin = bundle.getString("pass_code");
        pinText.setText(pin);
        // Runs after accountButton is found above, since it attaches a listener to it.
        showAccountPicker();
        store = new AnalyticsTracker("video_player", context);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setmail, menu);
        // Same menu as Forgetpin, with retrive hidden so only next shows.
        MenuItem menuItem = menu.findItem(R.id.retrive);
        menuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.next:
                if (!validateEmail()) {
                    // Saved under the keys Forgetpin reads: the PIN, and the trimmed address it
                    // compares against. Finishing removes this screen from the back stack.
                    store.put("pin",pin);
                    store.put("email_id", emailInput.getText().toString().trim());
                    startActivity(new Intent(context, PrivateVideo.class));
                    finish();
                } else {
                    Toast.makeText(context, "Please enter valid email address", Toast.LENGTH_SHORT).show();
                }
                return true;
            case android.R.id.home:
                // Up returns to SetpinActivity, discarding the entered address.
                startActivity(new Intent(context, SetpinActivity.class));
                finish();
                return false;
        }

        return super.onOptionsItemSelected(item);
    }
}
