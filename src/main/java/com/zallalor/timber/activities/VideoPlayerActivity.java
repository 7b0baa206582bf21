/*
 * Plays one video and lets the media controller's previous and next buttons move through the
 * "file_paths" extra. The index field records which path is playing. Every change goes through
 * play, which rejects positions outside the list and updates the title, the video path and the
 * index together.
 */
package com.zallalor.timber.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.umsmee.vidmp.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Plays "file_uri", titled "videoname"; the controller's previous and next step through
 * "file_paths".
 */
public class VideoPlayerActivity extends AppCompatActivity {
    private VideoView videoView;
    private ArrayList<String> paths;
    /**
     * Holds the position in paths of the video now playing; only play changes it.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoView = (VideoView) findViewById(R.id.video_view);
        paths = getIntent().getStringArrayListExtra("file_paths");

        MediaController controller = new MediaController(this);
        // MediaController takes the next listener first and the previous one second, so the first
        // listener plays index + 1.
        controller.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play(index + 1);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play(index - 1);
            }
        });
        videoView.setMediaController(controller);
        // indexOf returns -1 when "file_uri" is not in paths, and play ignores -1, so in that case
        // nothing starts playing.
        play(paths.indexOf(getIntent().getStringExtra("file_uri")));
        // This runs after play, so at start the bar shows "videoname" instead of the file name;
        // later steps show the file name.
        getSupportActionBar().setTitle(getIntent().getStringExtra("videoname"));
    }

    /**
     * Plays the video at position in paths; a position past either end is ignored.
     */
    private void play(int position) {
        // At the last video, next asks for paths.size() and is ignored, and previous at 0 asks for
        // -1, so playback never wraps around.
        if (position < 0 || position >= paths.size()) {
            return;
        }
        index = position;
        getSupportActionBar().setTitle(new File(paths.get(index)).getName());
        videoView.setVideoPath(paths.get(index));
        videoView.start();
    }
}
