/*
 * Lists videos in a RecyclerView with title, duration, date, size and a thumbnail built from each
 * file, and on a tap opens the player with the paths and ids of the whole list. Each row's popup
 * menu can move the video into a folder under external storage ("lock"), rename it on disk and in
 * the media store, open an editor screen, share it through a FileProvider, or remove its media
 * store row. Every change is made on the shared list and followed by notify calls, so rows rebind
 * with current positions. For videoType "private_video", the rename, edit and lock entries are
 * hidden. getHeader gives null for every position.
 */
package com.zallalor.timber.video;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zallalor.timber.activities.SeekbarActivity;
import com.zallalor.timber.activities.VideoPlayerActivity;
import com.zallalor.timber.model.VideoItem;
import com.zallalor.timber.utils.AppUtils;
import com.zallalor.timber.widgets.SectionHeaderProvider;
import com.umsmee.vidmp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class VideoAdapter extends BaseMediaAdapter implements SectionHeaderProvider {

    /**
     * The caller's list itself, not a copy; the menu actions remove and replace entries in it.
     */
    ArrayList<VideoItem> videos;
    Context context;
    /**
     * Filled once in the constructor; later removals or renames do not update it.
     */
    private long[] mItemIds;
    private String sortOrder;

    private VideoAdapter self;

    private String videoType;

    public VideoAdapter(ArrayList<VideoItem> videos, Context context,String videoType) {
        this.videos = videos;
        this.context = context;
        // This must come after videos is assigned, because getItemIds reads the list.
        mItemIds = getItemIds();
        sortOrder = AppUtils.getSortOrder(context);
        self = this;
        this.videoType = videoType;
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }

    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video, parent, false);
        return new VideoViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideo((VideoViewHolder) holder, position);
    }

    public void bindVideo(final VideoViewHolder holder, final int position) {
        final VideoItem videoItem = videos.get(position);
        holder.titleText.setText(videoItem.getTitle());
        holder.durationText.setText(videoItem.getDuration());
        holder.dateText.setText(videoItem.getDate());
        holder.sizeText.setText(videoItem.getSize());

        Uri u1 = Uri.parse(videoItem.getPath());
        holder.thumbnail.setImageBitmap(ThumbnailUtils.createVideoThumbnail(u1.getPath(),MediaStore.Video.Thumbnails.MICRO_KIND));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The paths and ids lists are built in the same order, so index i in both refers
                // to the same video; ids are sent as strings.
                ArrayList<String> paths = new ArrayList<>();
                for (int i = 0; i < videos.size(); i++) {
                    paths.add(videos.get(i).getPath());
                }

                ArrayList<String> ids = new ArrayList<>();
                for (int i = 0; i < videos.size(); i++) {
                    ids.add(String.valueOf(videos.get(i).getId()));
                }

                String mPath = videos.get(position).getPath();

                Intent mIntent = new Intent(context, VideoPlayerActivity.class);
                // The tapped video is passed as a long id, its path and the title shown in the
                // row.
                mIntent.putExtra("video_id", videos.get(position).getId());
                mIntent.putExtra("file_uri", mPath);
                mIntent.putExtra("videoname", holder.titleText.getText().toString());
                mIntent.putExtra("file_paths", paths);
                mIntent.putExtra("file_ids", ids);
                context.startActivity(mIntent);



            }
        });

        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, v);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        int i = item.getItemId();
                        // Lock moves the file into the "myplayer" folder at the root of external
                        // storage.
                        if (i == R.id.lock_video) {
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(context).title("Lock Video").
                                    content("Are you sure you want to lock` " + videos.get(position).getTitle() + " ?").
                                    positiveText("Lock").
                                    negativeText("Cancel").
                                    onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                            // The folder is created on first use; the result of
                                            // mkdir is not checked.
                                            File mFile = new File(Environment.getExternalStorageDirectory(), "/myplayer");
                                            if (!mFile.exists()) {
                                                mFile.mkdir();
                                            }
                                            File from = new File(videos.get(position).getPath());

                                            String mOutputPath = Environment.getExternalStorageDirectory() + "/myplayer/";
                                            // The target file is named after the video's title, so
                                            // a title that includes its extension keeps it.
                                            File mPath = new File(mOutputPath + videos.get(position).getTitle());

                                            Log.d("trace from", "" + from);
                                            Log.d("trace to", "" + mOutputPath);

                                            // On a successful move, the media store row is deleted
                                            // by id and the row leaves the list. Scan broadcasts
                                            // for both the old and the new path then let the media
                                            // scanner drop the old entry and index the moved file.
                                            if (from.renameTo(mPath)) {
                                                Toast.makeText(context, "Video is locked", Toast.LENGTH_LONG).show();
                                                Uri deleteUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos.get(position).getId());
                                                context.getContentResolver().delete(deleteUri, null, null);
                                                videos.remove(position);
                                                self.notifyItemRemoved(position);
                                                self.notifyItemRangeChanged(position, getItemCount());

                                                Intent scanintent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                scanintent.setData(Uri.fromFile(from));
                                                context.sendBroadcast(scanintent);
                                                Intent scanintent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                scanintent2.setData(Uri.fromFile(mPath));
                                                context.sendBroadcast(scanintent2);
                                            } else {
                                                // When the move fails, the bytes are copied to the
                                                // target path instead; the source file, its media
                                                // store row and the list all stay unchanged.
                                                Toast.makeText(context, "Failed to lock video", Toast.LENGTH_LONG).show();
                                                //if not copied successful then copy manually
                                                InputStream in = null;
                                                try {
                                                    in = new FileInputStream(from);
                                                    OutputStream out = new FileOutputStream(mPath);
                                                    try {
                                                        // The copy uses a 1 KB buffer; read returns -1 at
                                                        // end of file, which ends the loop.
                                                        byte[] buf = new byte[1024];
                                                        int len;
                                                        while ((len = in.read(buf)) > 0) {
                                                            out.write(buf, 0, len);
                                                        }
                                                    } finally {
                                                        // The inner finally closes the output even if a
                                                        // write throws, and the outer finally closes the
                                                        // input even if opening the output failed.
                                                        out.close();
                                                    }
                                                } catch (FileNotFoundException e) {
                                                    e.printStackTrace();
                                                    Log.d("trace c1", e.getLocalizedMessage());
                                                } catch (IOException e) {
                                                    e.printStackTrace();
                                                    Log.d("trace c2", e.getLocalizedMessage());
                                                } finally {
                                                    if (in != null) {
                                                        try {
                                                            in.close();
                                                        } catch (IOException e) {
                                                            e.printStackTrace();
                                                            Log.d("trace c3", e.getLocalizedMessage());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }).
                                            onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                                    materialDialog.dismiss();
                                                }
                                            });
                            builder.show();
                        } else if (i == R.id.video_rename_menu) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);

                            builder.setTitle("Rename Video");

                            final EditText input = new EditText(context);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.MATCH_PARENT);
                            input.setLayoutParams(lp);

                            final File original = new File(videos.get(position).getPath());
                            // The extension is taken from the last dot in the path, dot included,
                            // for example ".mp4" from "/sdcard/Movies/clip.mp4". The path needs a
                            // dot for substring to get a valid index.
                            final String extension = original.getAbsolutePath().substring(original.getAbsolutePath().lastIndexOf("."));
                            // The text box starts with the title minus that extension, so the user
                            // edits only the base name.
                            input.setText(videos.get(position).getTitle().replaceAll(Pattern.quote(extension) + "$", ""));

                            builder.setView(input);
                            builder.setPositiveButton("Change", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String path = videos.get(position).getPath();
                                    // The new name is the old path with the title cut out, plus
                                    // the typed text, plus the old extension. For example, with
                                    // path "/sdcard/Movies/clip.mp4", title "clip.mp4" and input
                                    // "trip", the result is "/sdcard/Movies/trip.mp4". The file,
                                    // its media store row and the shown row take the new name.
                                    File newfileName = new File(path.replaceAll(Pattern.quote(videos.get(position).getTitle()) + "$", "") + input.getText().toString() + extension);

                                    if (original.renameTo(newfileName)) {
                                        Toast.makeText(context, "File Renamed", Toast.LENGTH_LONG).show();
                                        VideoItem old = videos.get(position);
                                        ContentValues values = new ContentValues();
                                        values.put(MediaStore.Video.Media.DATA, newfileName.getPath());
                                        values.put(MediaStore.Video.Media.DISPLAY_NAME, newfileName.getName());
                                        // The media store row is found by the video's id alone,
                                        // with no selection.
                                        context.getContentResolver().update(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, old.getId()), values, null, null);
                                        // The new title is the full file name including the
                                        // extension, which matches what the dialog strips on the
                                        // next rename.
                                        videos.set(position, new VideoItem(newfileName.getName(), old.getDuration(), newfileName.getPath(), old.getId(), old.getDate(), old.getSize()));
                                        self.notifyItemChanged(position);
                                    } else
                                        Toast.makeText(context, "Failed to rename file", Toast.LENGTH_LONG).show();
                                }
                            });
                            builder.show();

                        } else if (i == R.id.video_edit_menu) {
                            // Opens the editor screen with no extras, so the chosen video is not
                            // passed to it.
                            context.startActivity(new Intent(context,SeekbarActivity.class));

                        } else if (i == R.id.video_share_menu) {
                            // The authority string must match a FileProvider declared for the app;
                            // getUriForFile throws IllegalArgumentException for a file outside
                            // that provider's configured paths.
                            Uri videoUri = FileProvider.getUriForFile(context,"com.umsmee.vidmp.provider",new File(videos.get(position).getPath()));

                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("video/*");
                            share.putExtra(Intent.EXTRA_STREAM, videoUri);
                            context.startActivity(Intent.createChooser(share, "Share"));
                        } else if (i == R.id.video_delete_menu) {

                            //delete the video only from library
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(context).title("Delete Video").
                                    content("Are you sure you want to delete " + videos.get(position).getTitle() + " ?").
                                    positiveText("Delete").
                                    negativeText("Cancel").
                                    onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                            // Only the media store row with this id is deleted;
                                            // the list and rows are then updated as for a lock.
                                            Uri deleteUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos.get(position).getId());
                                            context.getContentResolver().delete(deleteUri, null, null);
                                            Toast.makeText(context, "Video Deleted", Toast.LENGTH_LONG).show();
                                            videos.remove(position);
                                            self.notifyItemRemoved(position);
                                            self.notifyItemRangeChanged(position, getItemCount());
                                        }
                                    }).
                                            onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                                    materialDialog.dismiss();
                                                }
                                            });
                            builder.show();
                        } else {
                            // Every branch returns false from the menu callback.
                            return false;
                        }
                        return false;
                    }
                });
                popup.inflate(R.menu.video_popup_menu2);

                // The items are hidden after inflate, because findItem needs the menu to exist;
                // this applies when videoType is the "private_video" string.
                if(videoType == "private_video"){
                    popup.getMenu().findItem(R.id.video_rename_menu).setVisible(false);
                    popup.getMenu().findItem(R.id.video_edit_menu).setVisible(false);
                    popup.getMenu().findItem(R.id.lock_video).setVisible(false);
                }
                popup.show();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent, viewType);
    }

    /**
     * Returns ids in list order; an empty list gives an empty array.
     */
    public long[] getItemIds() {
        final long[] trackIds = new long[getItemCount()];
        for (int i = 0; i < getItemCount(); i++) {
            trackIds[i] = videos.get(i).id;
        }
        return trackIds;
    }

    /**
     * Gives null for every position, so no section header text is provided.
     */
    @Override
    public String getHeader(int position) {
        return null;
    }

    /**
     * Caches the row_video views, including the thumbnail and the menu button that opens the
     * popup.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder{

        ImageView thumbnail;
        TextView titleText;
        TextView dateText;
        TextView sizeText;
        TextView durationText;
        LinearLayout container;
        ImageView menuButton;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.imgvdothumb);
            titleText = (TextView) itemView.findViewById(R.id.txtvdotitle);
            durationText = (TextView) itemView.findViewById(R.id.txtvdoduration);
            container = (LinearLayout) itemView.findViewById(R.id.lymyvideo);
            menuButton = (ImageView) itemView.findViewById(R.id.img_dot2);
            dateText = (TextView) itemView.findViewById(R.id.txtvideodate);
            sizeText = (TextView) itemView.findViewById(R.id.txtvideosize);
        }
    }
}
