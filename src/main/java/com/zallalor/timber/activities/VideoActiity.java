/*
 * Shows the videos of one folder. The intent supplies the folder path and the title.
 * PrivateVideo.addVideos receives this activity, the path from the "path" extra, and an empty
 * list. That same list object is then handed to a VideoAdapter in "video" mode inside a vertical
 * list.
 */
package com.zallalor.timber.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zallalor.timber.model.VideoItem;
import com.zallalor.timber.video.VideoAdapter;
import com.umsmee.vidmp.R;

import java.util.ArrayList;

/**
 * Lists the videos of the folder in the extras "path" and "name", titled with the name.
 */
public class VideoActiity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        getSupportActionBar().setTitle(getIntent().getStringExtra("name"));

        ArrayList<VideoItem> videos = new ArrayList<>();
        // The list is built before the adapter exists, and the adapter gets this very list object.
        PrivateVideo.addVideos(this, getIntent().getStringExtra("path"), videos);
        RecyclerView videoList = (RecyclerView) findViewById(R.id.lstvideolist);
        videoList.setLayoutManager(new LinearLayoutManager(this));
        videoList.setAdapter(new VideoAdapter(videos, this, "video"));
    }
}
