/*
 * Robolectric tests of SaveActivity's save flow. setUp places a 40 x 30 red bitmap in the shared
 * TransferUtil.saveBitmap, and open() starts the activity, checks that its preview shows that same
 * bitmap, and clicks save. Each test then sets or answers the storage permission.
 * assertSavedAndAnswered reads the saved path from the latest toast, decodes the PNG at that path,
 * and checks the result code and that the activity is finishing.
 */
package com.fennofen.profileavatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fennofen.profileavatar.helper.Permission_Utility;
import com.fennofen.profileavatar.helper.TransferUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveActivityTest {

    /**
     * The only permission that is granted, and the only one named in each permission answer.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * The request code that answer() expects on the permission request the activity starts.
     */
    private static final int REQUEST = Permission_Utility.MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE;

    @Before
    public void setUp() {
        // The field is static and shared, so it is reset before each test; 40 x 30 gives the width
        // checked later and a centre pixel at (20, 15).
        TransferUtil.saveBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        TransferUtil.saveBitmap.eraseColor(Color.RED);
    }

    /** The save screen as the editor opens it. */
    private SaveActivity open() {
        // setup() runs the activity through create, start and resume before the view is read.
        SaveActivity save = Robolectric.buildActivity(SaveActivity.class, new Intent(RuntimeEnvironment.getApplication(), SaveActivity.class)).setup().get();
        // assertSame requires the very same Bitmap object, not merely equal pixels.
        assertSame(TransferUtil.saveBitmap, ((BitmapDrawable) ((ImageView) save.findViewById(R.id.saveImageView)).getDrawable()).getBitmap());
        save.findViewById(R.id.save).performClick();
        return save;
    }

    /** Answers the storage request as the system does. */
    private void answer(SaveActivity save, int grant) {
        // Returns the next recorded request; in deniedThenGranted the second answer works only if
        // the activity asked again after the denial.
        ShadowActivity.IntentForResult request = shadowOf(save).getNextStartedActivityForResult();
        assertEquals(REQUEST, request.requestCode);
        shadowOf(save).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant}));
    }

    private void assertSavedAndAnswered(SaveActivity save) throws IOException {
        // The toast text is taken as "Saved to " followed by an absolute file path.
        String path = ShadowToast.getTextOfLatestToast().replace("Saved to ", "");
        assertTrue(path.endsWith(".png") && path.contains("/Pictures/Profile Avatar/"));
        byte[] file = Files.readAllBytes(Paths.get(path));
        Bitmap png = BitmapFactory.decodeByteArray(file, 0, file.length);
        assertEquals(40, png.getWidth());
        // (20, 15) is the centre of the 40 x 30 source, which is filled entirely with red.
        assertEquals(Color.RED, png.getPixel(20, 15));
        assertEquals(111, shadowOf(save).getResultCode());
        assertTrue(save.isFinishing());
    }

    @Test
    public void grantedSavesThePngAndAnswers111() throws IOException {
        // The permission is granted before the save click, so this test answers no request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        assertSavedAndAnswered(open());
    }

    @Test
    public void deniedThenGrantedSavesAfterTheGrant() throws IOException {
        SaveActivity save = open();
        answer(save, PackageManager.PERMISSION_DENIED);
        // A denial with no rationale shows no toast and leaves the screen open.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(save.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        answer(save, PackageManager.PERMISSION_GRANTED);
        assertSavedAndAnswered(save);
    }

    @Test
    public void deniedTwiceShowsTheRationaleWhoseNoLeaves() {
        SaveActivity save = open();
        // With the rationale flag set, the denial shows a dialog instead of a silent wait.
        shadowOf(save.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        answer(save, PackageManager.PERMISSION_DENIED);
        assertEquals(save.getString(R.string.permission_message) + "?", AppTestSupport.latestDialogMessage());

        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idleFor(100);
        assertTrue(save.isFinishing());
        // 0 is Activity.RESULT_CANCELED, so the negative button leaves without the 111 that a save
        // sets.
        assertEquals(0, shadowOf(save).getResultCode());
    }
}
