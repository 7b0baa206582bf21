package com.zallalor.timber.video;

import android.support.v7.widget.RecyclerView;

/**
 * The base of the adapters that list media rows.
 */
public abstract class BaseMediaAdapter extends RecyclerView.Adapter {
}
