package com.jalnobex.bodyshape.editor;

import android.os.Environment;

import com.jalnobex.bodyshape.editor.utils.AllUtils;

import java.io.File;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Host glue, the application of every run (robolectric.properties): one storage root, as on a
 * device, where the public DCIM folder lies in the external storage. AllUtils.StoragePaths keeps
 * the paths of the run's first test, so every later test works under that same root.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File root = new File(AllUtils.StoragePaths.dcimCameraPath).getParentFile().getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(root.toPath());
        super.onCreate();
    }
}
