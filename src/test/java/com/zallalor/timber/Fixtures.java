/*
 * Helpers the Robolectric tests share. They write small dated video files into external storage,
 * register the media provider, and insert or count its rows. They also start activities and follow
 * the intents those activities launch, and drive rows, popup menus and dialogs by the text they
 * show. Every helper that clicks or starts something idles the main looper afterwards, so posted
 * work has run before the test asserts.
 */
package com.zallalor.timber;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import host.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: videos in the device's storage, the media store, and the screen's parts. */
final class Fixtures {

    /**
     * Every path the tests build starts here, so pointing the storage directory elsewhere, as one
     * test does, moves all of them.
     */
    static File storage() {
        return Environment.getExternalStorageDirectory();
    }

    /** Writes a minimal MP4 (ftyp, then moov holding mvhd) of the given length, dated time. */
    static File video(String folder, String name, int seconds, long time) throws IOException {
        File file = new File(new File(storage(), folder), name);
        // mkdirs creates the folder for the first video in it; later videos in the same folder
        // reuse it.
        file.getParentFile().mkdirs();
        // The buffer is always 136 bytes whatever the length, which is why a video row's size
        // reads 136.00 Byte.
        ByteBuffer mp4 = ByteBuffer.allocate(136);
        mp4.putInt(20).put("ftypisom".getBytes()).putInt(0).put("isom".getBytes());
        mp4.putInt(116).put("moov".getBytes()).putInt(108).put("mvhd".getBytes());
        // Only this value depends on seconds; the tests expect 125 seconds to show as 2:05 and
        // 3725 as 1:02:05.
        mp4.putInt(0).putInt(0).putInt(0).putInt(1000).putInt(seconds * 1000);
        Files.write(file.toPath(), mp4.array());
        // The modification time is what the new-tag test varies; other tests pass the current
        // time.
        file.setLastModified(time);
        return file;
    }

    /** Registers the media store stand-in, which indexes what storage holds now. */
    static void mediaStore() {
        // Registered under the authority "media", so the app's MediaStore queries reach it. Call
        // it only after the test's videos are written.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Adds a store row that has only a path and a name, as for a file whose header isn't read yet. */
    static void unindexed(String folder, String name) {
        // Call this after mediaStore, so that a provider is registered to receive the insert.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, new File(new File(storage(), folder), name).getPath());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    static int libraryCount(String pathPrefix) {
        // LIKE with the prefix followed by % matches every row whose path starts with it. A folder
        // path therefore counts the files under it, and a full file path counts just that file.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, "_data like ?", new String[]{pathPrefix + "%"}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    static void idle() {
        // Runs every task already queued on the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible, so its
        // lists are laid out before the test looks for rows.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    /** The activity that was started last, after checking its class. */
    static <T extends Activity> T follow(Class<T> activity) {
        // getNextStartedActivity removes the intent from the queue, so each start can be followed
        // once. If nothing was started the intent is null and getComponent throws.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        // Starting with the captured intent keeps the extras the app set on it.
        return start(activity, intent);
    }

    /** The row of list that shows text. */
    static View row(RecyclerView list, String text) {
        // Only attached children are searched, so a row scrolled out of view is not found and null
        // comes back.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The first view under root that is a TextView showing text, or of the class text names. */
    static View find(View root, String text) {
        // Matching the simple class name lets a caller find a view known only by its type, as
        // answer does with "EditText".
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)
            || root.getClass().getSimpleName().equals(text)) {
            return root;
        }
        // The search is depth-first: children are tried in order, and the first match anywhere
        // below a child wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the popup menu of row with its button and chooses item; returns the menu. */
    static PopupMenu menu(View row, int button, int item) {
        // Clicking the row's button is what shows the popup, so the latest popup menu is the one
        // this row opened.
        row.findViewById(button).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Passing 0 for item only opens the menu and chooses nothing.
        if (item != 0) {
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        }
        idle();
        return popup;
    }

    /**
     * Clicks one button of the latest dialog, which must be a MaterialDialog, chosen by action.
     */
    static void confirm(DialogAction action) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
        idle();
    }

    /** Types text into the latest dialog's field and presses its positive button. */
    static void answer(String text) {
        // The latest dialog must be a support AlertDialog; its text field is found by class name
        // in the window's views.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) find(dialog.getWindow().getDecorView(), "EditText")).setText(text);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
