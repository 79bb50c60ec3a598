/*
 * Launches the home screen over an optional set of real photos and records what it shows. start
 * copies the photo tree first, then registers MediaProvider under the media authority, then builds
 * MainActivity, so the files already exist before anything can query them. It then lets looper
 * time pass, prints the visible texts and draws the decor view into a PNG. copy and printTexts
 * recurse over files and views.
 */
package com.jalnobex.bodyshape.editor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here: copies the photos of -Dphotos=DIR (subfolders
 * and modification times kept) into the emulated storage's DCIM folder, registers the media-store
 * stand-in, launches the launcher activity, prints the texts on screen and writes
 * target/home.png. Run with: mvn -q test -Dtest=AppStart -Dphotos=DIR
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // A missing or empty property skips the copy, and the app starts with no photos.
        String photos = System.getProperty("photos", "");
        if (!photos.isEmpty()) {
            copy(new File(photos), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        }
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 30 steps of 100 ms advance 3 seconds of looper time, well past the preloader's 1900 ms
        // start delay, so delayed work has run before the dump.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        View root = home.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, so drawing into it captures the whole
        // window.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File("target/home.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void copy(File from, File to) throws Exception {
        if (from.isDirectory()) {
            to.mkdirs();
            File[] children = from.listFiles();
            if (children != null) {
                for (File child : children) {
                    copy(child, new File(to, child.getName()));
                }
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
        // Times are set after the copy, for folders too, because writing a folder's children
        // changes its own time; this keeps the original dates, which the gallery groups by.
        to.setLastModified(from.lastModified());
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all its children, so only texts a
        // user could see are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
