/*
 * Turns a length in milliseconds into the clock text shown on video rows.
 */
package com.zallalor.timber.helpers;

public class DurationFormatter {

    /**
     * Milliseconds as "M:SS", or "H:MM:SS" from an hour up.
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            // For 3725000 ms: 3725 s gives 3725 / 3600 = 1, 3725 / 60 % 60 = 2 and 3725 % 60 = 5,
            // so the text is "1:02:05".
            return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
