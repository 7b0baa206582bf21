package host;

import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stand-in for the device's media store and media scanner (the host's, not the app's): a
 * ContentProvider for authority "media" over SQLite with one table of video rows. At its start it
 * indexes the video files under external storage; ACTION_MEDIA_SCANNER_SCAN_FILE indexes the file
 * it names, or drops that path's row when no file is there; an update renews a row by its id.
 * Under Robolectric it is registered with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
public class MediaStoreProvider extends ContentProvider {
    private static final String VIDEOS = "(?i).+\\.(mp4|m4v|3gp|mkv|webm|avi|mov)";
    private static final int MOOV = 0x6d6f6f76;
    private static final int MVHD = 0x6d766864;
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
            + " _display_name TEXT, title TEXT, duration INTEGER, _size INTEGER, album TEXT, date_added INTEGER)");
        scan(Environment.getExternalStorageDirectory());
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        getContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                index(new File(intent.getData().getPath()));
            }
        }, filter, Context.RECEIVER_EXPORTED);
        return true;
    }

    private void scan(File file) {
        File[] files = file.listFiles();
        if (files == null) {
            index(file);
            return;
        }
        for (File child : files) {
            scan(child);
        }
    }

    /**
     * Adds or renews the row of a video file, or drops the row of a path where no file is.
     */
    private void index(File file) {
        if (!file.isFile()) {
            db.delete("video", "_data=?", new String[]{file.getAbsolutePath()});
            return;
        }
        String name = file.getName();
        if (!name.matches(VIDEOS)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_display_name", name);
        values.put("title", name.substring(0, name.lastIndexOf('.')));
        values.put("duration", duration(file));
        values.put("_size", file.length());
        values.put("album", file.getParentFile().getName());
        // Taken from the file's modified time, while the platform's date_added is the time the row
        // was added.
        values.put("date_added", file.lastModified() / 1000);
        insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * The duration in milliseconds that the MP4 header's mvhd box gives; 0 when it can't be read.
     */
    static long duration(File file) {
        // Reads only MP4-style boxes, so mkv, webm and avi files get 0 here; the platform's
        // scanner reads the duration from those containers too.
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long pos = 0;
            long end = in.length();
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                int type = in.readInt();
                int header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (size < header) {
                    return 0;
                }
                if (type == MOOV) {
                    end = pos + size;
                    pos += header;
                } else if (type == MVHD) {
                    int version = in.readInt() >>> 24;
                    in.skipBytes(version == 1 ? 16 : 8);
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    return timescale == 0 ? 0 : duration * 1000 / timescale;
                } else {
                    pos += size;
                }
            }
        } catch (IOException e) {
            return 0;
        }
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri is ignored, so audio uris, image uris and a uri ending in an id all read the
        // video table as the selection picks. The platform's provider keeps these apart.
        return db.query("video", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insertWithOnConflict("video", null, values, SQLiteDatabase.CONFLICT_REPLACE));
    }

    /**
     * A video uri with an id deletes that row; the table's uri deletes what the selection picks.
     * Other media (audio, images) have no rows here.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!uri.getPathSegments().contains("video")) {
            return 0;
        }
        if (uri.getPathSegments().size() > 3) {
            selection = "_id=?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        return db.delete("video", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * A video uri with an id updates that row.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The selection and its arguments are ignored here; the platform's provider applies them.
        return db.update("video", values, "_id=?", new String[]{uri.getLastPathSegment()});
    }
}
