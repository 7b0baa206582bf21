/*
 * Runs the app once inside Robolectric and prints what its first screen shows. start() fills
 * external storage before it registers MediaStoreProvider, because that provider indexes storage
 * only when it is created. It then launches whatever activity the package's launch intent names
 * and idles the main looper. print() walks the view tree down to each RecyclerView, and texts()
 * flattens the TextViews of one row into a single line.
 */
package com.zallalor.timber;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import host.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric, its host (not a test: surefire's patterns miss it):
 * mvn -q test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -Dvideos=DIR [-Dpng=FILE]
 * copies DIR into the device's external storage, keeping each file's time, registers the media
 * store stand-in, starts the launcher activity, prints the rows it shows and writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        String videos = System.getProperty("videos");
        if (videos != null) {
            // COPY_ATTRIBUTES keeps each file's modified time, which MediaStoreProvider turns into
            // date_added. REPLACE_EXISTING lets a second run overwrite earlier copies.
            copy(new File(videos), Environment.getExternalStorageDirectory());
        }
        // Authority "media" is the one MediaStore's content uris use, so the app's media queries
        // reach this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A package with no launcher activity gives a null intent, and this line then throws
        // NullPointerException.
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().visible().get();
        // Runs tasks posted during startup, such as layout passes and Handler callbacks, so the
        // rows exist before they are printed.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println(activity.getTitle());
        print(root);
        String png = System.getProperty("png");
        if (png != null) {
            // The sizes come from the layout done above. A view that was never laid out has width
            // 0, and createBitmap throws on a zero size.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screenshot: " + png);
        }
    }

    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File child : from.listFiles()) {
                copy(child, new File(to, child.getName()));
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
    }

    /** Prints each row of each list on the screen, its texts joined by " | ". */
    private static void print(View view) {
        // getChildCount counts only the rows currently laid out, so rows scrolled off screen are
        // not printed. Lists nested inside a row are not searched for on their own.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                StringBuilder row = new StringBuilder();
                texts(list.getChildAt(i), row);
                System.out.println(row);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void texts(View view, StringBuilder row) {
        if (view instanceof TextView) {
            // A row holding the TextViews "clip.mp4" and then "0:05" prints as "clip.mp4 | 0:05";
            // no separator goes before the first text.
            row.append(row.length() == 0 ? "" : " | ").append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), row);
            }
        }
    }
}
