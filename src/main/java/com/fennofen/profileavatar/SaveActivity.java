/*
 * Shows the bitmap left in TransferUtil.saveBitmap and writes it as a PNG into a subfolder, named
 * after the app, of the public Pictures folder. A tap on the save button goes through
 * Permission_Utility.checkPermission. When that returns true the save runs at once. Otherwise the
 * system's answer arrives in onRequestPermissionsResult, which saves on a grant and calls the
 * check again on a refusal. A successful save ends the screen with result code 111, which the
 * editor tests show closes the editor that opened it. A failed write only shows a toast and keeps
 * the screen open.
 */
package com.fennofen.profileavatar;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fennofen.profileavatar.helper.Permission_Utility;
import com.fennofen.profileavatar.helper.TransferUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        ImageView saveImageView = (ImageView) findViewById(R.id.saveImageView);
        // TransferUtil.saveBitmap must be set before this screen opens; the editor tests show it
        // is filled on a Next tap just before this activity starts.
        saveImageView.setImageBitmap(TransferUtil.saveBitmap);

        //Google Analytics
        Tracker t = ((Controller) getApplication()).getTracker(Controller.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("Save Screen");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public void saveClick(View view) {
        if (Permission_Utility.checkPermission(this, this, true)) {
            saveAvatar();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only answers to this request code that carry at least one result are handled, so an
        // empty grant array does nothing.
        if (requestCode == Permission_Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveAvatar();
            } else {
                // After a refusal the check is called with false, unlike the true passed in
                // saveClick; its return value is ignored, so this branch saves nothing.
                Permission_Utility.checkPermission(this, this, false);
            }
        }
    }

    private void saveAvatar() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        // The result of mkdirs is not checked; if the folder cannot be made, the FileOutputStream
        // below throws and the catch shows the failure toast.
        folder.mkdirs();
        // The millisecond timestamp gives each save its own name, so repeated saves do not
        // overwrite one another unless two fall in the same millisecond.
        File file = new File(folder, "Avatar_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            TransferUtil.saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Toast.makeText(this, "Saved to " + file.getPath(), Toast.LENGTH_LONG).show();
            // The editor waits for 111 to close itself; any other result, such as a back press
            // here, leaves the editor open.
            setResult(111);
            finish();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "Could not save the avatar", Toast.LENGTH_LONG).show();
        }
    }
}
