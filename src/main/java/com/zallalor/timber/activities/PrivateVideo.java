/*
 * Lists the videos kept in a folder named "myplayer" in a two-column grid under a banner ad.
 * onCreate first gathers the parent folder of every video in the MediaStore. It then looks through
 * those folders for one whose last path component is "myplayer", asks the media scanner to scan
 * it, and fills the grid through addVideos. addVideos turns MediaStore rows into VideoItem objects
 * with a formatted duration, date and size.
 */
package com.zallalor.timber.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zallalor.timber.helpers.DurationFormatter;
import com.zallalor.timber.model.VideoItem;
import com.zallalor.timber.video.VideoAdapter;
import com.umsmee.vidmp.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

public class PrivateVideo extends AppCompatActivity {
    RecyclerView videoList;
    private Context context = this;
    /**
     * Filled by addVideos and handed to the VideoAdapter; it is only written during onCreate.
     */
    ArrayList<VideoItem> videos = new ArrayList<>();
    /**
     * A set, so each folder is kept once however many videos it holds; its iteration order is
     * unspecified.
     */
    private HashSet<String> folders = new HashSet<>();
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_video);
        getSupportActionBar().setTitle("Private Videos");

        adView = (AdView) findViewById(R.id.privatevid_banner);
        AdRequest adRequest = new AdRequest.Builder()
            .build();
        adView.loadAd(adRequest);

        videoList = (RecyclerView) findViewById(R.id.lstprivatevideolist);
        String path = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
        Cursor cursor = null;
        File directory = new File(path);
        File[] files = directory.listFiles();
        // The query inside does not use the entry, so every pass reads the same rows. The body
        // runs only when the storage root lists at least one entry; listFiles gives null when the
        // directory can't be read.
        for (int i = 0; files != null && i < files.length; i++) {
            String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.ALBUM};
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
            int column_index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            if (cursor.getCount() > 0 && cursor != null && cursor.moveToFirst()) {
                do {
                    // DATA holds the file path, so the parent is its folder:
                    // "/storage/emulated/0/Movies/a.mp4" gives "/storage/emulated/0/Movies".
                    File data = new File(cursor.getString(column_index));
                    folders.add(data.getParent().toString());

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        for (String folder : folders) {
            String selection = MediaStore.Video.Media.DATA + " like?";
            String[] projection = {MediaStore.Video.Media.DATA};
            String[] selectionArgs = {folder + "%"};
            File file = new File(folder);


            // This cursor is never read; it is closed at the end of each pass, or after the loop
            // when the break below leaves it open.
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
            // Only the last path component is matched, so a "myplayer" folder at any depth
            // qualifies. Because the set is unordered, the first such folder reached is the one
            // shown. With no such folder no adapter is attached and the grid stays empty.
            if(file.getName().equals("myplayer")){
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                // sendBroadcast returns at once, so addVideos below queries the MediaStore as it
                // stands before any scan completes.
                context.sendBroadcast(intent);
                addVideos(context, file.getPath(), videos);
                VideoAdapter videoAdapter = new VideoAdapter(videos, this,"private_video");
                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 2);
                videoList.setLayoutManager(layoutManager);
                videoList.setAdapter(videoAdapter);
                break;
            }
            cursor.close();
        }


        // Closes the cursor left open when the loop breaks on the "myplayer" folder.
        if (cursor != null) cursor.close();

    }

    /**
     * Adds a VideoItem for each video directly in folder; the title is the display name
     * with its extension.
     */
    static void addVideos(Context context, String folder, ArrayList<VideoItem> videos) {
        String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE, MediaStore.Video.Media.ALBUM,MediaStore.Video.Media.DATE_ADDED};
        // The pair of LIKE patterns keeps only files directly inside folder. With folder
        // "/sdcard/myplayer", "/sdcard/myplayer/a.mp4" passes. "/sdcard/myplayer/sub/b.mp4" is
        // dropped because it also matches "/%/%".
        String selection = MediaStore.Video.Media.DATA + " like? and " + MediaStore.Video.Media.DATA + " not like?";
        String[] selectionArg = {folder + "/%", folder + "/%/%"};
        Cursor mCursor;
        mCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArg, null);

        Log.d("trace pvideo",""+mCursor.getCount());
        String displayName;
        String path1;
        String duration;
        String date;
        String size=null;
        Float sizeValue;
        if (mCursor != null && mCursor.moveToFirst()) {
            int columnId = mCursor.getColumnIndex(MediaStore.Video.Media._ID);
            int columnDisplayName = mCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
            int columnPath = mCursor.getColumnIndex(MediaStore.Video.Media.DATA);
            int columnDuration = mCursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            int columDateAdded = mCursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);
            int columnSize = mCursor.getColumnIndex(MediaStore.Video.Media.SIZE);
            do {
                displayName = mCursor.getString(columnDisplayName);
                path1 = mCursor.getString(columnPath);
                duration = DurationFormatter.formatDuration(mCursor.getLong(columnDuration));
                // DATE_ADDED is in seconds since the epoch, hence the multiplication by 1000 for
                // Date. The date is formatted in the device's default time zone.
                long temp = mCursor.getInt(columDateAdded);
                date = new SimpleDateFormat("dd/MM/yyyy").format(new Date(temp * 1000));
                long id = mCursor.getLong(columnId);
                sizeValue = Float.parseFloat(String.valueOf(mCursor.getLong(columnSize)));
                // Sizes use decimal units with two places: 512 gives "512.00 Byte", 1500000 gives
                // "1.50 MB", and anything from 1000000000 up is shown in GB.
                if (sizeValue < 1000) {
                    size = (String.format("%.2f", sizeValue) + " Byte");
                }
                else if (sizeValue >= 1000 && sizeValue < 1000000) {
                    size = (String.format("%.2f", sizeValue / 1000) + " KB");
                }
                else if (sizeValue >= 1000000 && sizeValue < 1000000000) {
                    size = (String.format("%.2f", sizeValue / 1000000) + " MB");
                }
                else{
                    size = (String.format("%.2f", sizeValue / 1000000000) + " GB");
                }

                videos.add(new VideoItem(displayName, duration, path1, id, date, size));
            } while (mCursor.moveToNext());
        }
        mCursor.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.private_video, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // Opens SetpinActivity with flag "modify" without finishing this one, so Back returns
            // to the list.
            case R.id.modify_pin:
                Intent intent = new Intent(context, SetpinActivity.class);
                intent.putExtra("flag", "modify");
                startActivity(intent);
                return true;
            case android.R.id.home:
                // Up goes to MainActivity and closes this list.
                startActivity(new Intent(context, MainActivity.class));
                finish();
                return false;
        }

        return super.onOptionsItemSelected(item);
    }
}
