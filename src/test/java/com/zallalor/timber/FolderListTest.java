/*
 * Robolectric tests of MainActivity's folder list. They cover which folders appear and with what
 * counts, and the new tag measured against the stored logout day. They also cover refreshing, the
 * fast scroller, the behaviour without storage, and the logout day written on leaving. Each test
 * writes its own videos before folderList registers the provider and starts the activity.
 */
package com.zallalor.timber;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umsmee.vidmp.R;
import com.zallalor.timber.activities.MainActivity;
import com.zallalor.timber.activities.PrivateVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.GregorianCalendar;

import static com.zallalor.timber.Fixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FolderListTest {
    /**
     * One timestamp shared by all the videos a test writes.
     */
    private final long now = System.currentTimeMillis();

    private RecyclerView folderList() {
        // Registered here, after the test's videos exist, so the provider sees them.
        mediaStore();
        return (RecyclerView) start(MainActivity.class, new Intent()).findViewById(R.id.video_folder_recycler_view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachFolderWithVideosAndItsCount() throws Exception {
        video("Movies", "trip.mp4", 125, now);
        video("Movies", "party.mp4", 3725, now);
        video("Camera", "clip.mp4", 5, now);
        video("Phone", "clip.mp4", 5, now);
        // A folder with no videos gets no row.
        new File(storage(), "Empty").mkdir();
        mediaStore();
        // The provider is registered first so this insert reaches it. The activity is then started
        // directly, because folderList would register the provider again.
        unindexed("New", "new.mp4");

        RecyclerView list = (RecyclerView) start(MainActivity.class, new Intent()).findViewById(R.id.video_folder_recycler_view);

        // Movies, Camera, Phone and New give four rows. Camera and Phone each count their own
        // clip.mp4 although the two names are the same.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("2 videos", text(row(list, "Movies"), R.id.lblvideocount));
        assertEquals("1 videos", text(row(list, "Camera"), R.id.lblvideocount));
        assertEquals("1 videos", text(row(list, "Phone"), R.id.lblvideocount));
        // New is counted from its store row alone; no file was ever written for it.
        assertEquals("1 videos", text(row(list, "New"), R.id.lblvideocount));
    }

    @Test
    public void withStorageUnavailableTheFolderAndPrivateListsStayEmpty() {
        // Storage points at a subfolder that doesn't exist.
        ShadowEnvironment.setExternalStorageDirectory(new File(storage(), "unmounted").toPath());
        assertEquals(0, folderList().getAdapter().getItemCount());
        // The private list is never given an adapter when storage has nothing.
        assertNull(((RecyclerView) start(PrivateVideo.class, new Intent()).findViewById(R.id.lstprivatevideolist)).getAdapter());
    }

    @Test
    public void tagsAFolderWithAVideoAddedOnALaterDayThanTheLogout() throws Exception {
        // The logout day is stored in the same dd-MM-yyyy text that MainActivity writes.
        new AnalyticsTracker("video_player", RuntimeEnvironment.getApplication()).put("logout_time", "10-03-2026");
        // GregorianCalendar counts months from 0. The two videos are therefore at 00:30 on the day
        // after the logout day and at 23:30 on that day. Only the later day gets the tag, so whole
        // days are compared, not a time span.
        video("Later", "a.mp4", 5, new GregorianCalendar(2026, 2, 11, 0, 30).getTimeInMillis());
        video("SameDay", "b.mp4", 5, new GregorianCalendar(2026, 2, 10, 23, 30).getTimeInMillis());

        RecyclerView list = folderList();

        // A tagged row has a drawable in its tag image; an untagged row has none.
        assertNotNull(((ImageView) row(list, "Later").findViewById(R.id.imgnewtag)).getDrawable());
        assertNull(((ImageView) row(list, "SameDay").findViewById(R.id.imgnewtag)).getDrawable());
    }

    @Test
    public void pullToRefreshAndTheMenusRefreshRebindTheList() throws Exception {
        video("Movies", "trip.mp4", 125, now);
        RecyclerView list = folderList();
        // A one-element array lets the anonymous observer increase the count.
        final int[] changes = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) ((View) list.getParent()).findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is read by reflection and called directly, just as a pull gesture
        // would call it.
        refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refreshLayout, "mListener")).onRefresh();
        // Advancing the looper by 2000 ms runs the work due by then. Afterwards the spinner must
        // be off and the adapter must have reported exactly one change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(refreshLayout.isRefreshing());
        assertEquals(1, changes[0]);

        // The refresh item in a folder's menu notifies the adapter again.
        menu(row(list, "Movies"), R.id.img_dot, R.id.refresh);
        assertEquals(2, changes[0]);
    }

    @Test
    public void touchingAndDraggingTheFastScrollerScrollsTheList() throws Exception {
        // 30 folders of one video each give more rows than fit at once, which the position checks
        // below need.
        for (int i = 0; i < 30; i++) {
            video("Folder" + i, i + ".mp4", 5, now);
        }
        RecyclerView list = folderList();
        // The scroller is found under the parent of the list's parent in the layout.
        View scroller = ((View) list.getParent().getParent()).findViewById(R.id.fastscroller2);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertEquals(0, layout.findFirstVisibleItemPosition());

        // A touch at the full height gives a share of 1. With 30 rows that is 30, capped at 29, so
        // the last row comes into view.
        touch(scroller, MotionEvent.ACTION_DOWN, scroller.getHeight());
        assertEquals(29, layout.findLastVisibleItemPosition());
        // A move at half the height gives 0.5 * 30 = 15, scrolled to the top with offset 0, so row
        // 15 becomes the first visible row.
        touch(scroller, MotionEvent.ACTION_MOVE, scroller.getHeight() / 2f);
        assertEquals(15, layout.findFirstVisibleItemPosition());
    }

    private static void touch(View view, int action, float y) {
        long time = SystemClock.uptimeMillis();
        // The down time and the event time are equal; x is 1 and the meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 1, y, 0));
        // 100 ms of looper time lets the scroll be laid out before the positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void leavingStoresTodayAsTheLogoutTime() throws Exception {
        video("Movies", "trip.mp4", 125, now);
        mediaStore();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Running the lifecycle through destroy triggers the onDestroy that writes the day.
        controller.pause().stop().destroy();

        Context context = RuntimeEnvironment.getApplication();
        // The expected text uses the default locale, just as MainActivity does.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(new Date()),
            context.getSharedPreferences("video_player", Context.MODE_PRIVATE).getString("logout_time", null));
    }
}
