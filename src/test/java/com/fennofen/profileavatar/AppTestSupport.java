package com.fennofen.profileavatar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.TextView;

import avatarapi.AvatarApiServer;

import com.fennofen.profileavatar.database.DatabaseManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A fresh start for each test: Robolectric keeps static fields between tests, so Controller initialises the database again. */
class AppTestSupport {

    static void freshStart() throws Exception {
        // The server is started and reset before Application.onCreate runs, so every request in
        // the test is recorded from a clean list.
        AvatarApiServer.start();
        AvatarApiServer.version = 1;
        AvatarApiServer.requests.clear();
        // DatabaseManager keeps its singleton in a private static field; nulling it lets
        // Controller build the database again in onCreate.
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        RuntimeEnvironment.getApplication().onCreate();
        // The catalogue caches are static too and would carry one test's catalogue into the next
        // tap.
        CategoryActivity.subCategory_MAN_SingletonList = null;
        CategoryActivity.subCategory_WOMEN_SingletonList = null;
        CategoryActivity.categoryWork_MAN_ = null;
        CategoryActivity.categoryWork_WOMEN_ = null;
    }

    /** Runs the main looper, as the app's threads post to it, until done (10 s at most). */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of 10 ms. The looper clock advances and real time passes, so background
        // threads get to run. A timeout returns quietly, and the caller's assertions then fail.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs 20 frames of the screen: Robolectric draws nothing itself, and the drawer moves as it is drawn. */
    static void frames(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            idleFor(50);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // null when no dialog has been shown yet; otherwise the text of its standard message view.
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
