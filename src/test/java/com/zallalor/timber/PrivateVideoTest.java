/*
 * Robolectric tests of the PIN lock in front of the private videos, each walking the screens as a
 * user would and checking errors, toasts and started intents. With no stored pin, MainActivity
 * leads to SetpinActivity, then SetmailActivity, then PrivateVideo. With a stored pin,
 * SetpinActivity asks for it and links to Forgetpin. The screens pass state through the
 * AnalyticsTracker values "pin" and "email_id", which the tests seed and read back.
 */
package com.zallalor.timber;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.umsmee.vidmp.R;
import com.zallalor.timber.activities.Forgetpin;
import com.zallalor.timber.activities.MainActivity;
import com.zallalor.timber.activities.PrivateVideo;
import com.zallalor.timber.activities.SetmailActivity;
import com.zallalor.timber.activities.SetpinActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.zallalor.timber.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivateVideoTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * put() here is seen by the screens, and get() sees what they saved; the assertions below rely
     * on both.
     */
    private final AnalyticsTracker store = new AnalyticsTracker("video_player", context);

    @Before
    public void lockedAndOpenVideos() throws Exception {
        video("Camera", "clip.mp4", 5, System.currentTimeMillis());
        video("myplayer", "secret.mp4", 65, System.currentTimeMillis());
        mediaStore();
        unindexed("myplayer", "new.mp4");
    }

    /**
     * Idles after the click so that work the screen posts has run before the caller asserts.
     */
    private static void enter(android.app.Activity activity, int field, String text, int menuItem) {
        ((EditText) activity.findViewById(field)).setText(text);
        shadowOf(activity).clickMenuItem(menuItem);
        idle();
    }

    private static CharSequence error(android.app.Activity activity, int field) {
        return ((EditText) activity.findViewById(field)).getError();
    }

    @Test
    public void aNewPinAndEmailOpenThePrivateVideos() {
        MainActivity main = start(MainActivity.class, new Intent());
        shadowOf(main).clickMenuItem(R.id.private_videos);
        SetpinActivity setpin = follow(SetpinActivity.class);
        // With no stored pin the forgot-pin link is hidden. Compare the stored-pin test, where it
        // is shown.
        assertEquals(View.GONE, setpin.findViewById(R.id.forgot_pin).getVisibility());
        // An empty pin sets an error on the field, and the test goes on from the same screen.
        enter(setpin, R.id.txtpin, "", R.id.next);
        assertNotNull(error(setpin, R.id.txtpin));
        enter(setpin, R.id.txtpin, "1234", R.id.next);

        SetmailActivity setmail = follow(SetmailActivity.class);
        assertEquals("1234", ((TextView) setmail.findViewById(R.id.txtPin)).getText().toString());
        enter(setmail, R.id.txtmail, "not-an-email", R.id.next);
        assertEquals("Please enter valid email address", ShadowToast.getTextOfLatestToast());
        // A bad address only shows a toast: nothing is saved yet, so the pin still reads as an
        // empty string.
        assertEquals("", store.get("pin", 3));

        // The email button offers the device's accounts in a dialog, so one account is added
        // first; clicking item 0 then picks it.
        shadowOf(AccountManager.get(context)).addAccount(new Account("me@example.com", "com.google"));
        setmail.findViewById(R.id.btnmail).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(null, 0, 0);
        assertEquals("me@example.com", ((EditText) setmail.findViewById(R.id.txtmail)).getText().toString());
        shadowOf(setmail).clickMenuItem(R.id.next);
        // Pin and email are saved together, and only once a valid address is accepted.
        assertEquals("1234", store.get("pin", 3));
        assertEquals("me@example.com", store.get("email_id", 3));

        RecyclerView grid = (RecyclerView) follow(PrivateVideo.class).findViewById(R.id.lstprivatevideolist);
        // The count of 2 matches the two files set up under "myplayer", including new.mp4, which
        // is added after mediaStore(). The Camera clip is not listed.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        // Opens the popup of the row showing secret.mp4. A video here may be shared or deleted,
        // but not renamed, edited or locked.
        Menu menu = menu(row(grid, "secret.mp4"), R.id.img_dot2, 0).getMenu();
        assertTrue(menu.findItem(R.id.video_share_menu).isVisible() && menu.findItem(R.id.video_delete_menu).isVisible());
        assertFalse(menu.findItem(R.id.video_rename_menu).isVisible() || menu.findItem(R.id.video_edit_menu).isVisible()
            || menu.findItem(R.id.lock_video).isVisible());
    }

    @Test
    public void aStoredPinIsAskedForAndModifyPinSetsANewOne() {
        store.put("pin", "1234");
        SetpinActivity setpin = start(SetpinActivity.class, new Intent());
        assertEquals(View.VISIBLE, setpin.findViewById(R.id.forgot_pin).getVisibility());
        enter(setpin, R.id.txtpin, "", R.id.next);
        assertNotNull(error(setpin, R.id.txtpin));
        // A wrong pin sets an error and, as the next assertion checks, starts nothing.
        enter(setpin, R.id.txtpin, "9999", R.id.next);
        assertNotNull(error(setpin, R.id.txtpin));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        setpin.findViewById(R.id.forgot_pin).performClick();
        follow(Forgetpin.class);
        // The test is back on the same SetpinActivity after the Forgetpin start, and the right pin
        // opens PrivateVideo.
        enter(setpin, R.id.txtpin, "1234", R.id.next);

        PrivateVideo privateVideo = follow(PrivateVideo.class);
        shadowOf(privateVideo).clickMenuItem(R.id.modify_pin);
        SetpinActivity modify = follow(SetpinActivity.class);
        // With the modify flag, the new pin 5678 is not checked against the stored 1234. It goes
        // on to SetmailActivity as its pass_code extra.
        assertEquals("modify", modify.getIntent().getStringExtra("flag"));
        enter(modify, R.id.txtpin, "5678", R.id.next);
        assertEquals("5678", follow(SetmailActivity.class).getIntent().getStringExtra("pass_code"));
    }

    @Test
    public void forgetpinShowsThePinForTheStoredEmailOnly() {
        store.put("pin", "1234");
        store.put("email_id", "me@example.com");
        Forgetpin forgetpin = start(Forgetpin.class, new Intent());
        enter(forgetpin, R.id.txtmail, "other@example.com", R.id.retrive);
        assertEquals("Email Id is not correct", ShadowToast.getTextOfLatestToast());
        // The email must equal the stored one; a mismatch leaves show_pin hidden.
        assertEquals(View.GONE, forgetpin.findViewById(R.id.show_pin).getVisibility());

        enter(forgetpin, R.id.txtmail, "me@example.com", R.id.retrive);
        assertEquals("Your PIN is : 1234", ((TextView) forgetpin.findViewById(R.id.show_pin)).getText().toString());
        forgetpin.findViewById(R.id.go_back).performClick();
        follow(MainActivity.class);
    }
}
