/*
 * Shows video folders in a RecyclerView, one row per Folder with its name, video count and an
 * optional new-tag icon, and opens a video list screen for the tapped folder. The constructor
 * starts loading an interstitial ad. When a network is connected, a row tap shows that ad and
 * opens the folder only after the ad closes or fails to load; without a network it opens the
 * folder directly. Each row's popup menu can redraw the list, remove the folder's videos from the
 * media store, or rename the folder on disk. Binding a row also sets the swipe-to-refresh
 * listener, which redraws the list after a delay.
 */
package com.zallalor.timber.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.zallalor.timber.AnalyticsTracker;
import com.zallalor.timber.activities.VideoActiity;
import com.zallalor.timber.model.Folder;
import com.umsmee.vidmp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class FolderAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list itself, not a copy, so removals and replacements made here also change the
     * caller's data.
     */
    ArrayList<Folder> folders;
    private Context context;
    private SwipeRefreshLayout refreshLayout;

    private AdRequest adRequest;
    private InterstitialAd interstitialAd;
    private AnalyticsTracker tracker;

    /**
     * Lets the anonymous listeners below call notify methods on the adapter, since inside them
     * `this` is the listener.
     */
    private FolderAdapter self;

    /**
     * Besides storing its arguments, the constructor requests the first interstitial ad so that
     * one may be ready by the first row tap.
     */
    public FolderAdapter(Context context, ArrayList<Folder> folders, SwipeRefreshLayout refreshLayout) {
        this.context = context;
        this.folders = folders;
        self = this;
        this.refreshLayout = refreshLayout;

        tracker = new AnalyticsTracker("video_player",context);

        // The Mobile Ads SDK is initialized with the app id from resources before the interstitial
        // is created and its first load is requested.
        MobileAds.initialize(context,context.getString(R.string.App_Id));
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * The menu callbacks read folders.get(position) when they run, using the index captured when
     * the row was bound.
     */
    private void setupPopupMenu(FolderViewHolder holder, final int position) {
        holder.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu menu = new PopupMenu(context, v);
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.refresh:
                                // Only redraws rows from the current list; no folder data is
                                // reloaded.
                                self.notifyDataSetChanged();
                                break;
                            case R.id.popup_video_delete:
                                MaterialDialog.Builder builder = new MaterialDialog.Builder(context).title("Delete Folder").
                                        content("Are you sure you want to delete " + folders.get(position).getName() + " ?").
                                        positiveText("Delete").
                                        negativeText("Cancel").
                                        onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                                // only from library, as a video's delete does
                                                String[] selectionArgs = {folders.get(position).getPath() + "/%", folders.get(position).getPath() + "/%/%"};
                                                context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data like? and _data not like?", selectionArgs);
                                                // The row is removed from the list before the notify
                                                // calls, so that getItemCount already gives the new
                                                // size.
                                                folders.remove(position);
                                                self.notifyItemRemoved(position);
                                                // Rebinds the rows after the removed one, so their
                                                // listeners capture their new, shifted positions.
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
                                break;
                            case R.id.popup_video_rename:
                                Log.d("trace path", "" + folders.get(position).getPath());
                                Log.d("trace name", "" + folders.get(position).getName());
                                //rename folder
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
                                builder2.setTitle("Rename Folder");
                                final EditText input = new EditText(context);
                                input.setText(folders.get(position).getName());
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT);
                                input.setLayoutParams(lp);
                                builder2.setView(input);

                                builder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        File from = new File(folders.get(position).getPath());

                                        // Cuts the folder name off the end of the path to get the
                                        // parent with its trailing slash. Pattern.quote makes
                                        // characters in the name literal, and "$" anchors the
                                        // match to the end. For example, path "/sdcard/Movies"
                                        // with name "Movies" and input "Clips" gives
                                        // "/sdcard/Clips".
                                        String path = folders.get(position).getPath().replaceAll(Pattern.quote(folders.get(position).getName()) + "$", "");
                                        File to = new File(path + input.getText().toString());

                                        Log.d("trace from", "" + from);
                                        Log.d("trace to", "" + to);

                                        // renameTo reports failure by returning false rather than
                                        // throwing; in that case the list stays unchanged.
                                        if (from.renameTo(to)) {
                                            Toast.makeText(context, "Folder Renamed", Toast.LENGTH_LONG).show();
                                            // The new Folder keeps the old video count and new
                                            // flag and takes its name and path from the renamed
                                            // directory.
                                            folders.set(position, new Folder(folders.get(position).getVideoCount(), to.getName(), to.getPath(), folders.get(position).isNew()));
                                            notifyItemChanged(position);
                                        } else {
                                            Toast.makeText(context, "Failed to rename folder", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                                builder2.show();
                                break;
                            case R.id.popup_video_shuffle:
                                Toast.makeText(context, "All Videos Shuffle in Audio", Toast.LENGTH_LONG).show();
                                break;
                        }
                        return false;
                    }
                });
                menu.inflate(R.menu.video_popup_menu);
                menu.show();
            }
        });
    }

    /**
     * If no ad is ready, a new load is started; show is then called in either case.
     */
    private void reloadAd() {
        if (!interstitialAd.isLoaded()) {
            adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
        interstitialAd.show();
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public FolderViewHolder createFolderViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_video_folder, parent, false);
        return new FolderViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFolder((FolderViewHolder) holder,position);
    }

    /**
     * Fills the row and wires its tap, popup menu and the refresh listener; position is captured
     * by every listener set here.
     */
    public void bindFolder(final FolderViewHolder holder, final int position) {
        holder.folderName.setText(folders.get(position).getName());
        holder.videoCount.setText(folders.get(position).getVideoCount() + " videos");

        if (folders.get(position).isNew()) {
            // Both branches set the icon because holders are recycled; without the else branch a
            // reused row would keep the previous folder's tag.
            holder.newTagIcon.setImageResource(R.drawable.new_tag);
        } else {
            holder.newTagIcon.setImageDrawable(null);
        }

        holder.folderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With a network connected, the folder screen is opened only from the ad callbacks
                // below. The listener is set after reloadAd, so a load that reloadAd started and
                // that succeeds is shown by onAdLoaded.
                if (isNetworkAvailable()) {
                    //for ads
                    reloadAd();
                    interstitialAd.setAdListener(new AdListener() {

                        @Override
                        public void onAdLoaded() {
                            interstitialAd.show();
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            Intent mIntent = new Intent(context, VideoActiity.class);
                            mIntent.putExtra("path", folders.get(position).getPath());
                            mIntent.putExtra("name", folders.get(position).getName());
                            context.startActivity(mIntent);
                        }

                        // This starts the same activity with the same extras as onAdFailedToLoad,
                        // and first requests the next ad, under a listener that opens nothing.
                        @Override
                        public void onAdClosed() {
                            interstitialAd.setAdListener(new AdListener() {});
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                            Intent mIntent = new Intent(context, VideoActiity.class);
                            mIntent.putExtra("path", folders.get(position).getPath());
                            mIntent.putExtra("name", folders.get(position).getName());
                            context.startActivity(mIntent);
                        }
                    });
                } else {
                    // Without a network, the folder opens at once with the same "path" and "name"
                    // extras that the ad callbacks use.
                    Intent mIntent = new Intent(context, VideoActiity.class);
                    mIntent.putExtra("path", folders.get(position).getPath());
                    mIntent.putExtra("name", folders.get(position).getName());
                    context.startActivity(mIntent);
                }
            }
        });
        setupPopupMenu(holder,position);

        // Set again on every bind, and the last assignment wins; the listener does not use
        // position, so each bound row installs the same behaviour.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After 2000 ms the spinner is stopped and the rows are redrawn from the same
                // list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        self.notifyDataSetChanged();
                    }
                },2000);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderViewHolder(parent,viewType);
    }

    /**
     * Caches the row_video_folder views so that binding does not look them up again.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder{

        private TextView folderName;
        private TextView videoCount;
        private LinearLayout folderLayout;
        private ImageView newTagIcon;
        private ImageView menuButton;
        public FolderViewHolder (View itemView) {
            super(itemView);

            folderName = (TextView) itemView.findViewById(R.id.lblfoldername);
            videoCount = (TextView) itemView.findViewById(R.id.lblvideocount);
            folderLayout = (LinearLayout) itemView.findViewById(R.id.lay_videofolder);
            menuButton = (ImageView) itemView.findViewById(R.id.img_dot);
            newTagIcon = (ImageView) itemView.findViewById(R.id.imgnewtag);
        }
    }

    /**
     * True only when an active network exists and reports itself both connected and available;
     * getActiveNetworkInfo returns null when no network is active.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
    }
}
