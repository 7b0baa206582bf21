/*
 * Reads the media sort order from the app's default preferences.
 */
package com.zallalor.timber.utils;

import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

public class AppUtils {

    /**
     * The stored "sort_order", MediaStore's default order when none is stored.
     */
    public static String getSortOrder(Context context) {
        // This uses the default preference file, not "video_player", so AnalyticsTracker never
        // sees this key.
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getString("sort_order", MediaStore.Video.Media.DEFAULT_SORT_ORDER);
    }
}
