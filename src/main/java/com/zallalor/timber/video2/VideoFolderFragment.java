/*
 * Builds and shows the list of folders that hold videos in the device's media store, rebuilding it
 * on each resume. loadVideoFolders first queries every video, collects each one's parent folder,
 * and flags folders holding a video added on a later day than the stored logout date. It then runs
 * one query per folder to count only the videos directly inside it, and hands the resulting Folder
 * rows to FolderAdapter on the RecyclerView. It relies on prefs, recyclerView and
 * swipeRefreshLayout, which onCreateView sets, and in the fragment lifecycle onCreateView runs
 * before onResume.
 */
package com.zallalor.timber.video2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.zallalor.timber.AnalyticsTracker;
import com.zallalor.timber.helpers.DurationFormatter;
import com.zallalor.timber.model.Folder;
import com.zallalor.timber.model.VideoItem;
import com.zallalor.timber.video.FolderAdapter;
import com.zallalor.timber.widgets.FastScroller;
import com.umsmee.vidmp.R;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

public class VideoFolderFragment extends Fragment
{
    /**
     * Created in onCreateView and read in loadVideoFolders for the "logout_time" entry.
     */
    AnalyticsTracker prefs;
    ArrayList<String> folderNames = new ArrayList<>();
    private Context context;
    private FolderAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * A set, so a folder holding many videos is kept once; HashSet iteration order is unspecified,
     * so the folder rows come out in no fixed order.
     */
    private HashSet<String> folderPaths = new HashSet<>();
    private String lastLogoutTime;
    SwipeRefreshLayout swipeRefreshLayout;
    ArrayList<Folder>folders=new ArrayList<>();
    ArrayList<VideoItem>videos=new ArrayList<>();
    ArrayList<VideoItem>videoList=new ArrayList<>();
    /**
     * Parent folders of videos added after the logout day; it may repeat a path, which is harmless
     * because it is only checked with contains.
     */
    ArrayList<String>newFolderPaths=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        context = getContext();
    }
    //开始加载文件夹内容
    public void loadVideoFolders()
    {
        ArrayList<String> videoPaths = new ArrayList<>();

        // The value is parsed below with the dd-MM-yyyy pattern, so it must be in that form; an
        // empty value means no logout has been stored.
        lastLogoutTime = (String) prefs.get("logout_time", 3);
      //如果当前没有退出的日志记录
        if (lastLogoutTime.equals("")) {
            // With today as the fallback, no video can have a later day, so on a first run no
            // folder is flagged as new.
            Date c = new Date();
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            lastLogoutTime = df.format(c);
        }
        Log.d("trace lastlogout",lastLogoutTime+"");
        //再一次格式化时间
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
        Date logout_date = null;
        try {
            logout_date = df.parse(lastLogoutTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The top-level entries of external storage decide only how many times the loop runs and
        // which names go into folderNames.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
        File f = new File(path);
        File file[] = f.listFiles();

        folderNames.clear();
       Cursor cursor=null;
         Date setDate=null;

    // Each pass runs the same query; the paths kept in videoPaths stop a video from being added
    // again on later passes.
    for (int i = 0; file != null && i < file.length; i++)
        {
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            final String _id = MediaStore.Video.Media._ID;
            final String duration = MediaStore.Video.Media.DURATION;
            final String _data = MediaStore.Video.Media.DATA;
            final String title = MediaStore.Video.Media.DISPLAY_NAME;
            String[] projection = {_id, duration, _data, title, MediaStore.Video.VideoColumns.SIZE,MediaStore.Video.VideoColumns.ALBUM,MediaStore.Video.VideoColumns.DATE_ADDED};
            String selection = null;
            // selection is null, so selection1 is null too and each query returns every external
            // video.
            String selection1 = !TextUtils.isEmpty(selection)
                    ? MediaStore.Video.VideoColumns.TITLE + " != ''" + " AND " + selection
                    : null;
            String selectionArgs[] = null;

            cursor =getContext().getContentResolver().query(
                    uri,
                    projection,
                    selection1,
                    selectionArgs,
                    null);


            // All of these columns are in the projection, so none of the indexes is -1.
            final int idColumn = cursor.getColumnIndex(_id);
            final int dataColumn = cursor.getColumnIndex(_data);
            final int titleColumn = cursor.getColumnIndex(title);
            final int durationColumn = cursor.getColumnIndex(duration);
            final int VideoSizeColumn = cursor.getColumnIndex(MediaStore.Video.Media.SIZE);
            final int DateAddedColumns = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);

            int count = cursor.getCount();

            if (count>0) {
                if(cursor != null && cursor.moveToFirst()){
                    do{
                        final String videoTitle = cursor.getString(titleColumn);
                        if (!videoPaths.contains(cursor.getString(dataColumn))) {
                            File fi=new File(cursor.getString(dataColumn));
                            // Each distinct parent folder becomes one row in the second phase.
                            folderPaths.add(fi.getParent().toString());
                            // title without extension; the whole name when there is none
                            int titleEnd;
                            // For "clip.mp4", lastIndexOf gives 4 and the kept title is "clip";
                            // "notes" has no dot and is kept whole.
                            if (videoTitle.lastIndexOf(".") == -1)
                            {
                                titleEnd = videoTitle.length();
                            }
                            else
                            {
                                titleEnd = videoTitle.lastIndexOf(".");
                            }

                            // DATE_ADDED holds seconds, and multiplying by 1000L converts to
                            // milliseconds in long arithmetic so large values cannot overflow int;
                            // formatting and re-parsing drops the time of day.
                            String video_data_added_time=df.format(new Date(cursor.getInt(DateAddedColumns) * 1000L));
                            try {
                                setDate = df.parse(video_data_added_time);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // The test is strict: a video added on the logout day itself does not
                            // mark its folder as new, one added the next day does.
                            if ((setDate.getTime()) > (logout_date.getTime())) {
                                newFolderPaths.add(fi.getParent().toString());
                                Log.d("trace newfolder",fi.getParent().toString());
                            }

                            String size = "";
                            long Rsize = cursor.getLong(VideoSizeColumn);
                            // Units step by 1000, and integer division truncates: 2,500,000 bytes
                            // gives "2 MB", and 999 gives "999 Byte".
                            if (Rsize < 1000)
                               size = Rsize + " Byte";
                            else if (Rsize >= 1000 && Rsize < (1000 * 1000))
                                size = Rsize / 1000 + " KB";
                            else if (Rsize >= (1000 * 1000) && Rsize < (1000 * 1000 * 1000))
                                size = Rsize / (1000 * 1000) + " MB";
                            else
                                size = Rsize / (1000 * 1000 * 1000) + " GB";
                            videoPaths.add(cursor.getString(dataColumn));
                             videos.add(new VideoItem(videoTitle.substring(0, titleEnd), DurationFormatter.formatDuration(cursor.getLong(durationColumn)), cursor.getString(dataColumn), cursor.getLong(idColumn),video_data_added_time,size));
                        }
                    }while(cursor.moveToNext());//moving the cursor to next.
                }

                // Records the name of the i-th top-level entry whenever the query returned rows.
                folderNames.add(file[i].getName());
            }
            // The cursor is reassigned on the next pass, so each one is closed here.
            cursor.close();
        }
        // Second phase: builds one Folder row for each distinct parent folder.
        Iterator value = folderPaths.iterator();
        Boolean isNew=false;

        while(value.hasNext()) {

           String curFolderPath=value.next().toString();
            // isNew is set afresh for every folder, so one new folder does not flag the ones after
            // it.
            if (newFolderPaths.contains(curFolderPath)) {
                isNew=true;
                Log.d("trace cur",curFolderPath);
            }
            else
                isNew=false;
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            final String _data = MediaStore.Video.Media.DATA;
            String[] projection ={_data};
            // Only videos directly in the folder: not in its subfolders, nor in a sibling whose
            // path starts the same, such as "/Movies2" for "/Movies".
            String[] selecttionArgs = {curFolderPath+"/%", curFolderPath+"/%/%"};
            File folderFile = new File(curFolderPath);
            String selection="_data like? and _data not like?";
            cursor=getContext().getContentResolver().query(uri,projection,selection,selecttionArgs,null);
            // The row count of the filtered query is the number of videos directly in this folder,
            // passed as a string.
            Folder folder1=new Folder("" +cursor.getCount(),folderFile.getName(),folderFile.toString(),isNew);//adding the folder into the list
            folders.add(folder1);
            cursor.close();
        }

        // A new adapter is built on every load from the freshly filled folders list.
        adapter = new FolderAdapter(getContext(),folders,swipeRefreshLayout);
        LinearLayoutManager lLayout = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(lLayout);
        recyclerView.setAdapter(adapter);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_video_folder, container, false);

        // The context saved in onCreate is used here; loadVideoFolders needs prefs to exist before
        // it runs.
        prefs= new AnalyticsTracker("video_player", context);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.video_folder_recycler_view);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        FastScroller fastScroller = (FastScroller) rootView.findViewById(R.id.fastscroller2);
        fastScroller.setRecyclerView(recyclerView);

        return rootView;

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The shuffle action is hidden while this list is shown; a menu without it is left as is.
        MenuItem item = menu.findItem(R.id.action_shuffle);
        if (item != null)
            item.setVisible(false);

    }

    @Override
    public void onResume() {
        // These collections are cleared so that each reload on resume does not append a second
        // copy of every folder row.
        newFolderPaths.clear();
        folderPaths.clear();
        folderNames.clear();
        folders.clear();
        loadVideoFolders();
        super.onResume();
    }

}
