/*
 * Checks read access to external storage and, when it is missing, asks for it, either directly or
 * after a yes/no explanation dialog. The boolean result only says whether access is already held;
 * a request started here finishes later, in the activity's permission callback, under the request
 * code defined below.
 */
package com.fennofen.profileavatar.helper;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.fennofen.profileavatar.R;

public class Permission_Utility {

    /**
     * Request code passed to both permission requests below, so the activity's
     * onRequestPermissionsResult can recognise the answer.
     */
    public final static int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkPermission(Context context, final Activity currentActivity, boolean firstTime) {
        boolean chk = false;
        final String message = currentActivity.getResources().getString(R.string.permission_message);
        // Below API 23 storage permission is granted at install time, so no runtime check is
        // needed and the method returns true.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // The explanation dialog appears only when the system says a rationale is due and
                // the caller says this is not the first attempt; otherwise the request goes
                // straight to the system and the method returns false.
                if (ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, Manifest.permission.READ_EXTERNAL_STORAGE) && !firstTime) {

                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(currentActivity);

                    alertBuilder.setCancelable(true);
                    alertBuilder.setCancelable(false);
                    alertBuilder.setMessage(message + "?");

                    // Declining closes the calling activity, since the dialog is not cancelable
                    // and offers no other way out.
                    alertBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            currentActivity.finish();
                        }
                    });

                    alertBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                        }
                    });

                    AlertDialog alert = alertBuilder.create();
                    alert.show();


                } else {
                    ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
                }

            } else {
                chk = true;
            }
        } else {
            chk = true;
        }
        return chk;
    }
}
