/*
 * Robolectric tests of the taps and popup menus on the folder list and the video list. Setup
 * writes three videos: two in Movies and one in "Camera (1)". It then registers the media provider
 * and starts MainActivity. Each test drives rows by their text and checks the results: the screen,
 * the media rows, the files on disk, toasts and the intents started.
 */
package com.zallalor.timber;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.google.android.gms.ads.AdListener;
import com.umsmee.vidmp.R;
import com.zallalor.timber.activities.MainActivity;
import com.zallalor.timber.activities.SeekbarActivity;
import com.zallalor.timber.activities.VideoActiity;
import com.zallalor.timber.activities.VideoPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

import static com.zallalor.timber.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FolderAndVideoMenusTest {
    private File trip;
    private File party;
    private RecyclerView folders;

    @Before
    public void startWithTwoFolders() throws Exception {
        // All three videos share this time as their modification date.
        long now = System.currentTimeMillis();
        trip = video("Movies", "trip.mp4", 125, now);
        // 3725 seconds is over an hour, so this row shows the H:MM:SS form.
        party = video("Movies", "party (1).mp4", 3725, now);
        video("Camera (1)", "clip.mp4", 5, now);
        // Registered after the files are written, so all three are in the store when the list
        // loads.
        mediaStore();
        folders = (RecyclerView) start(MainActivity.class, new Intent()).findViewById(R.id.video_folder_recycler_view);
    }

    private static Intent nextStarted() {
        // Returns the next queued started intent, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens Movies from the folder list, online, and returns its video list. */
    private RecyclerView openMovies() {
        row(folders, "Movies").performClick();
        // The tap starts nothing at once; the folder's list opens only after idle runs the queued
        // work, and follow checks and starts it.
        assertNull(nextStarted());
        idle();
        return (RecyclerView) follow(VideoActiity.class).findViewById(R.id.lstvideolist);
    }

    @Test
    public void tappingAFolderOpensItsVideosOnceTheAdFails() {
        RecyclerView videos = openMovies();

        assertEquals("Movies", ((VideoActiity) videos.getContext()).getSupportActionBar().getTitle());
        assertEquals(2, videos.getAdapter().getItemCount());
        View trip = row(videos, "trip.mp4");
        // 125 s is 125 / 60 = 2 minutes and 125 % 60 = 5 seconds, so the row shows "2:05".
        assertEquals("2:05", ((TextView) trip.findViewById(R.id.txtvdoduration)).getText());
        // The fixture file is 136 bytes long.
        assertEquals("136.00 Byte", ((TextView) trip.findViewById(R.id.txtvideosize)).getText());
        // 3725 s is 1 hour, 3725 / 60 % 60 = 2 minutes and 5 seconds.
        assertEquals("1:02:05", ((TextView) row(videos, "party (1).mp4").findViewById(R.id.txtvdoduration)).getText());

        // The adapter's "interstitialAd" field and that object's "listener" are read by
        // reflection, so renaming either one breaks this test.
        AdListener listener = ReflectionHelpers.getField(ReflectionHelpers.getField(folders.getAdapter(), "interstitialAd"), "listener");
        // Closing the ad starts exactly one more activity: one intent is queued and none after it.
        listener.onAdClosed();
        idle();
        assertNotNull(nextStarted());
        assertNull(nextStarted());
    }

    @Test
    public void offlineATapOpensTheFolderAtOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network the tap must start the folder's list directly, without any idle.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        row(folders, "Camera (1)").performClick();

        Intent intent = nextStarted();
        assertEquals(VideoActiity.class.getName(), intent.getComponent().getClassName());
        // The path extra is the folder's full path under storage, with the space and brackets
        // kept.
        assertEquals(new File(storage(), "Camera (1)").getPath(), intent.getStringExtra("path"));
    }

    @Test
    public void deletingAFolderRemovesItsVideosFromTheLibraryAndItsRow() {
        menu(row(folders, "Movies"), R.id.img_dot, R.id.popup_video_delete);
        // Cancelling the confirmation leaves both store rows of Movies and both folder rows in
        // place.
        confirm(DialogAction.NEGATIVE);
        assertEquals(2, libraryCount(trip.getParent()));
        assertEquals(2, folders.getAdapter().getItemCount());

        menu(row(folders, "Movies"), R.id.img_dot, R.id.popup_video_delete);
        confirm(DialogAction.POSITIVE);
        // Confirming removes the store rows under Movies and leaves only the Camera (1) clip.
        assertEquals(0, libraryCount(trip.getParent()));
        assertEquals(1, libraryCount(storage().getPath()));
        assertEquals(1, folders.getAdapter().getItemCount());
        assertNull(row(folders, "Movies"));
        // The video file itself stays on disk; only the store rows and the folder row go.
        assertTrue(trip.exists());
    }

    @Test
    public void renamingAFolderRenamesItsDirectory() {
        menu(row(folders, "Camera (1)"), R.id.img_dot, R.id.popup_video_rename);
        // A new name with a slash into a folder that doesn't exist makes the rename fail and show
        // the failure toast.
        answer("missing/Clips");
        assertEquals("Failed to rename folder", ShadowToast.getTextOfLatestToast());

        menu(row(folders, "Camera (1)"), R.id.img_dot, R.id.popup_video_rename);
        answer("Clips");
        assertEquals("Folder Renamed", ShadowToast.getTextOfLatestToast());
        // The directory moves together with its clip, and no row with the old name is left.
        assertTrue(new File(storage(), "Clips/clip.mp4").exists());
        assertFalse(new File(storage(), "Camera (1)").exists());
        assertNull(row(folders, "Camera (1)"));

        // The menu on the renamed row still works; its shuffle item answers with a toast.
        menu(row(folders, "Clips"), R.id.img_dot, R.id.popup_video_shuffle);
        assertEquals("All Videos Shuffle in Audio", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAVideoPlaysItAndNextStepsThroughTheFolder() {
        RecyclerView videos = openMovies();
        row(videos, "trip.mp4").performClick();
        VideoPlayerActivity player = follow(VideoPlayerActivity.class);
        VideoView view = (VideoView) player.findViewById(R.id.video_view);
        // The player receives the folder's paths in the "file_paths" extra.
        ArrayList<String> paths = player.getIntent().getStringArrayListExtra("file_paths");

        // The title is the file name of the tapped video.
        assertEquals("trip.mp4", player.getSupportActionBar().getTitle());
        assertEquals(trip.getPath(), shadowOf(view).getVideoPath());
        // The controller and its listeners are private framework fields, so they are read by
        // reflection.
        MediaController controller = ReflectionHelpers.getField(view, "mMediaController");
        View.OnClickListener next = ReflectionHelpers.getField(controller, "mNextListener");
        View.OnClickListener previous = ReflectionHelpers.getField(controller, "mPrevListener");
        // paths holds the two Movies videos in no fixed order. If trip is at 0, next plays 1; if
        // it is at 1, previous plays 0. Either way the other video, at 1 - at, must play and give
        // the bar its name.
        int at = paths.indexOf(trip.getPath());
        (at == 0 ? next : previous).onClick(null);
        assertEquals(paths.get(1 - at), shadowOf(view).getVideoPath());
        assertEquals(new File(paths.get(1 - at)).getName(), player.getSupportActionBar().getTitle());
    }

    @Test
    public void lockingMovesTheVideoIntoMyplayer() throws Exception {
        RecyclerView videos = openMovies();
        File target = new File(storage(), "myplayer/trip.mp4");
        // A directory at the target path, kept non-empty by "blocker", stops the lock's move from
        // succeeding.
        new File(target, "blocker").mkdirs();
        menu(row(videos, "trip.mp4"), R.id.img_dot2, R.id.lock_video);
        confirm(DialogAction.POSITIVE);
        // A failed lock leaves the file and its store row where they were.
        assertEquals("Failed to lock video", ShadowToast.getTextOfLatestToast());
        assertTrue(trip.exists());
        assertEquals(1, libraryCount(trip.getPath()));

        // The child goes first, because delete removes a directory only when it is empty.
        new File(target, "blocker").delete();
        target.delete();
        menu(row(videos, "trip.mp4"), R.id.img_dot2, R.id.lock_video);
        confirm(DialogAction.POSITIVE);
        // Success moves the file into myplayer, moves its store row to the new path and drops it
        // from this list.
        assertTrue(target.isFile());
        assertFalse(trip.exists());
        assertEquals(0, libraryCount(trip.getPath()));
        assertEquals(1, libraryCount(target.getPath()));
        assertEquals(1, videos.getAdapter().getItemCount());
    }

    @Test
    public void renamingAVideoKeepsItsExtension() {
        RecyclerView videos = openMovies();
        menu(row(videos, "party (1).mp4"), R.id.img_dot2, R.id.video_rename_menu);
        // A slash into a folder that doesn't exist makes the rename fail with a toast.
        answer("missing/holiday");
        assertEquals("Failed to rename file", ShadowToast.getTextOfLatestToast());

        menu(row(videos, "party (1).mp4"), R.id.img_dot2, R.id.video_rename_menu);
        // Only the base name is typed; the ".mp4" extension is kept, and the store row follows the
        // new path.
        answer("holiday");
        assertEquals("File Renamed", ShadowToast.getTextOfLatestToast());
        File holiday = new File(party.getParent(), "holiday.mp4");
        assertTrue(holiday.exists());
        assertFalse(party.exists());
        assertNotNull(row(videos, "holiday.mp4"));
        assertEquals(1, libraryCount(holiday.getPath()));
    }

    @Test
    public void editOpensTheSeekBarAsItsBuilderSays() {
        RecyclerView videos = openMovies();
        menu(row(videos, "trip.mp4"), R.id.img_dot2, R.id.video_edit_menu);
        SeekBar seekBar = (SeekBar) follow(SeekbarActivity.class).findViewById(R.id.bubble_seekbar);
        // The seek bar opens with a maximum of 5 and its thumb at 0.
        assertEquals(5, seekBar.getMax());
        assertEquals(0, seekBar.getProgress());
    }

    @Test
    public void shareSendsTheFileThroughTheFileProvider() {
        RecyclerView videos = openMovies();
        menu(row(videos, "trip.mp4"), R.id.img_dot2, R.id.video_share_menu);
        Intent chooser = nextStarted();
        // The chooser wraps the send intent in EXTRA_INTENT, and the file travels as the
        // EXTRA_STREAM uri.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);

        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The uri comes from the app's file provider under this authority, not from a plain file
        // path, and its path ends with the folder and file name.
        assertEquals("com.umsmee.vidmp.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/Movies/trip.mp4"));
    }

    @Test
    public void deletingAVideoRemovesItFromTheLibraryAndTheList() {
        RecyclerView videos = openMovies();
        menu(row(videos, "party (1).mp4"), R.id.img_dot2, R.id.video_delete_menu);
        // Confirming the delete removes the store row and the list row, and shows a toast.
        confirm(DialogAction.POSITIVE);

        assertEquals("Video Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(0, libraryCount(party.getPath()));
        assertEquals(1, videos.getAdapter().getItemCount());
        assertNull(row(videos, "party (1).mp4"));
    }
}
