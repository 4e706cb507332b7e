/*
 * Sends home-screen launches on to MainActivity. The image picker first checks the media or
 * storage permission. When that permission is missing, the requested code is kept in a static
 * field and the system request is made, after a rationale prompt when the platform asks for one.
 * The activity must forward its permission results to handlePermissionResult, which then replays
 * the pick with the kept code. Collage and gallery launches pass straight through.
 */
package com.fennolor.art.studio.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import permissions.dispatcher.PermissionRequest;

/**
 * Starts the home screen's pickers and panels; the image picker waits for the storage permission.
 */
public class ActivityLauncher {
    static final int PERMISSION_REQUEST = 77;
    /**
     * Android 13 (TIRAMISU) and newer grant image reads through READ_MEDIA_IMAGES; older releases
     * use READ_EXTERNAL_STORAGE.
     */
    private static final String PERMISSION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * -1 means no launch is waiting. Only one can wait at a time, so a second call before the
     * result overwrites the first code.
     */
    private static int pendingRequestCode = -1;

    public static void launchImagePicker(final MainActivity activity, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            activity.pickImageFromGallery(requestCode);
            return;
        }
        // Stored before asking, so the result callback knows which pick to resume.
        pendingRequestCode = requestCode;
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSION)) {
            activity.showPermissionPrompt(new PermissionRequest() {
                @Override
                public void proceed() {
                    ActivityCompat.requestPermissions(activity, new String[]{PERMISSION}, PERMISSION_REQUEST);
                }

                @Override
                public void cancel() {
                    // Declining the rationale drops the waiting launch, so a later result for
                    // request 77 does nothing.
                    pendingRequestCode = -1;
                }
            });
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{PERMISSION}, PERMISSION_REQUEST);
        }
    }

    /** Continues the pending launch once the permission is granted. */
    public static void handlePermissionResult(MainActivity activity, int requestCode, int[] grantResults) {
        if (requestCode != PERMISSION_REQUEST || pendingRequestCode == -1) {
            return;
        }
        int code = pendingRequestCode;
        // Cleared before the grant is checked, so a denial also discards the pending launch.
        pendingRequestCode = -1;
        // An empty grantResults array, as after an interrupted request, counts as not granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            activity.pickImageFromGallery(code);
        }
    }

    public static void launchCollage(MainActivity activity, boolean isGif, boolean showBorder, boolean freestyle) {
        activity.openCollageEditor(isGif, showBorder, freestyle);
    }

    public static void launchCollection(MainActivity activity) {
        activity.openGallery();
    }
}
