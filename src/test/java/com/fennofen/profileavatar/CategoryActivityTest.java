/*
 * Robolectric tests of CategoryActivity's own screen: the two category buttons, the five-item
 * navigation drawer and the intent each item starts, and the back button. Back closes an open
 * drawer first and otherwise shows a rating dialog. Each test starts from
 * AppTestSupport.freshStart and opens the screen through CategoryDownloadTest.start.
 */
package com.fennofen.profileavatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;

import com.fennofen.profileavatar.database.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    /**
     * The store link that both the Rate Us item and the rating dialog's positive button are
     * expected to open.
     */
    private static final String STORE = "market://details?id=com.fennofen.profileavatar";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshStart();
    }

    /**
     * The drawer slides only as frames are drawn, so frames runs them before the open state is
     * checked.
     */
    private void openDrawer(CategoryActivity activity) {
        activity.findViewById(R.id.menuBar).performClick();
        AppTestSupport.frames(activity);
        assertTrue(activity.drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void startShowsTheCategoryScreen() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Controller);
        // The database helper already exists because freshStart resets DatabaseManager and runs
        // the application's onCreate again.
        assertEquals("SQLiteDatabase.db", DatabaseManager.mDatabaseHelper.getDatabaseName());
        CategoryActivity activity = CategoryDownloadTest.start();
        assertTrue(activity.findViewById(R.id.manCategory).isShown());
        assertTrue(activity.findViewById(R.id.womenCategory).isShown());
        assertEquals(5, activity.nav_view.getMenu().size());
    }

    @Test
    public void eachDrawerItemClosesTheDrawerAndStartsItsIntent() {
        CategoryActivity activity = CategoryDownloadTest.start();
        int[] items = {R.id.nav_moreapp, R.id.nav_privacypolicy, R.id.nav_feedback, R.id.nav_rateus, R.id.nav_invitefriend};
        Intent[] started = new Intent[items.length];
        // The drawer is reopened for every item because each pick closes it, and each started
        // intent is taken from the queue in turn.
        for (int i = 0; i < items.length; i++) {
            openDrawer(activity);
            activity.nav_view.getMenu().performIdentifierAction(items[i], 0);
            AppTestSupport.frames(activity);
            assertFalse(activity.drawer.isDrawerOpen(GravityCompat.START));
            started[i] = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Developer", started[0].getDataString());
        assertEquals("http://policy.example/", started[1].getDataString());
        // Feedback and invite go through chooser intents, so the actual send intent sits in the
        // EXTRA_INTENT extra.
        Intent email = started[2].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("support@app.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(STORE, started[3].getDataString());
        Intent share = started[4].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I just love Profile Avatar App"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.fennofen.profileavatar"));
    }

    @Test
    public void backClosesAnOpenDrawerElseAsksForARating() {
        CategoryActivity activity = CategoryDownloadTest.start();
        openDrawer(activity);
        activity.onBackPressed();
        AppTestSupport.frames(activity);
        assertFalse(activity.drawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the drawer and raises no dialog.
        assertEquals(null, ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        assertEquals("If you enjoy using this app, please rate us!", AppTestSupport.latestDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleFor(100);
        assertEquals(STORE, shadowOf(activity).getNextStartedActivity().getDataString());
        // Rating does not leave the screen, while the loop below shows that the neutral and
        // negative buttons both finish it.
        assertFalse(activity.isFinishing());

        for (int button : new int[]{DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE}) {
            // A fresh activity is used for each button, since the previous one is already
            // finishing.
            CategoryActivity leaving = CategoryDownloadTest.start();
            leaving.onBackPressed();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            AppTestSupport.idleFor(100);
            assertTrue(leaving.isFinishing());
        }
    }
}
