/*
 * Robolectric tests of the catalogue download that a category tap starts in CategoryActivity. They
 * cover the API version check, the category and sub-category downloads from AvatarApiServer, their
 * storage in SQLite tables named per gender, and the cached path used when the version is
 * unchanged. They also cover the failure paths: no network before the tap, network lost midway,
 * and error answers given to the parsers. The static helpers start, tap and rows are shared with
 * AvatarEditorTest.
 */
package com.fennofen.profileavatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import avatarapi.AvatarApiServer;

import com.fennofen.profileavatar.database.DatabaseManager;
import com.fennofen.profileavatar.parser.CategoryParser;
import com.fennofen.profileavatar.parser.SubCategoryParser;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CategoryDownloadTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshStart();
    }

    /**
     * Creates, starts and resumes a CategoryActivity and returns it.
     */
    static CategoryActivity start() {
        return Robolectric.buildActivity(CategoryActivity.class).setup().get();
    }

    /** Taps a category as a user does and returns the editor it starts. */
    static Intent tap(final CategoryActivity activity, int category) throws InterruptedException {
        activity.findViewById(category).performClick();
        // The download runs off the main thread and ends by starting the editor, so the looper is
        // pumped until an intent is queued; peek leaves it for the get that follows.
        AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Counts rows by reading the whole table, and closes the cursor before returning.
     */
    static int rows(String table) {
        Cursor cursor = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT * FROM " + table, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * cid is 1 for men and 2 for women, the value passed to AvatarApiServer.subCategoryId and sent
     * as the cid query parameter.
     */
    private void firstTapDownloads(int category, Class<?> editor, int cid, String table) throws Exception {
        Intent started = tap(start(), category);
        assertEquals(editor.getName(), started.getComponent().getClassName());
        // One tap stores 12 category rows and 24 sub-category rows, while the other gender's table
        // stays empty because only the tapped category is downloaded.
        assertEquals(12, rows(table + "Category"));
        assertEquals(24, rows(table + "SubCategory"));
        assertEquals(0, rows((cid == 1 ? "Women" : "Man") + "Category"));
        // Each of the 12 sub-categories must have been fetched by its own id.
        for (int i = 0; i < 12; i++) {
            assertTrue(AvatarApiServer.requests.contains("/AvatarMaker/API/xml_subcategory_api.aspx?PackageString=YOUR_PACKAGE_STRING&scid="
                    + AvatarApiServer.subCategoryId(cid, i)));
        }
    }

    @Test
    public void firstManTapDownloadsStoresAndOpensTheManEditor() throws Exception {
        firstTapDownloads(R.id.manCategory, AvatarActivityMAN.class, 1, "Man");
        assertEquals(12, CategoryActivity.subCategory_MAN_SingletonList.size());
    }

    @Test
    public void firstWomenTapDownloadsStoresAndOpensTheWomenEditor() throws Exception {
        firstTapDownloads(R.id.womenCategory, AvatarActivityWOMEN.class, 2, "Women");
        assertEquals(12, CategoryActivity.subCategory_WOMEN_SingletonList.size());
    }

    @Test
    public void cachedCatalogueWithTheSameVersionLoadsFromSQLite() throws Exception {
        tap(start(), R.id.manCategory);
        // Clearing the in-memory catalogue forces the second tap to rebuild it. With requests
        // cleared, only the version query may appear, which shows the rest came from SQLite.
        CategoryActivity.subCategory_MAN_SingletonList = null;
        CategoryActivity.categoryWork_MAN_ = null;
        AvatarApiServer.requests.clear();

        Intent started = tap(start(), R.id.manCategory);
        assertEquals(AvatarActivityMAN.class.getName(), started.getComponent().getClassName());
        assertEquals(Arrays.asList("/AvatarMaker/API/xml_apiversion_api.aspx?PackageString=YOUR_PACKAGE_STRING"), AvatarApiServer.requests);
        assertEquals("Dress", CategoryActivity.categoryWork_MAN_.subCateName[9]);
        // After 9 comes 12 rather than 10, because Dress at index 9 has three layers and so later
        // items shift by two.
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 12, 13), CategoryActivity.categoryWork_MAN_.viewLayerPosition);
        assertEquals(Arrays.asList("#F1C27D", "#8D5524"), CategoryActivity.subCategory_MAN_SingletonList.get(1).colorCode);
        // The Dress item's first main image entry holds three comma-separated URLs, one per layer.
        assertEquals(3, CategoryActivity.subCategory_MAN_SingletonList.get(9).mainImageURL.get(0).split(",").length);
        assertEquals(12, rows("ManCategory"));
    }

    @Test
    public void newerVersionDropsTheTablesStoresTheVersionAndDownloadsAgain() throws Exception {
        tap(start(), R.id.womenCategory);
        CategoryActivity.subCategory_WOMEN_SingletonList = null;
        // A server version above the stored default of 1 makes the women catalogue download again.
        AvatarApiServer.version = 2;
        AvatarApiServer.requests.clear();

        Intent started = tap(start(), R.id.womenCategory);
        assertEquals(AvatarActivityWOMEN.class.getName(), started.getComponent().getClassName());
        assertTrue(AvatarApiServer.requests.contains("/AvatarMaker/API/xml_categoryname_api.aspx?PackageString=YOUR_PACKAGE_STRING&cid=2"));
        assertEquals(12, rows("WomenCategory"));
        assertEquals(24, rows("WomenSubCategory"));
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Only the tapped category's stored version changes; the man key still reads 1, its
        // default.
        assertEquals(2, preferences.getInt("ApiVersionWOMEN", 1));
        assertEquals(1, preferences.getInt("ApiVersionMAN", 1));
    }

    @Test
    public void noNetworkShowsTheDialogAndStartsNothing() throws Exception {
        CategoryActivity activity = start();
        // Removing the active network before the tap must raise the dialog and start no download.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.findViewById(R.id.womenCategory).performClick();
        assertEquals("No internet connection!", AppTestSupport.latestDialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Reset so the next message check can only see a dialog raised by the parser itself.
        ShadowDialog.reset();
        // Without network getCategoryName returns 0 and sends nothing to the server.
        assertEquals(0, new CategoryParser().getCategoryName(activity, 1));
        assertEquals("No internet connection!", AppTestSupport.latestDialogMessage());
        assertTrue(AvatarApiServer.requests.isEmpty());
    }

    @Test
    public void networkLostDuringTheDownloadClosesTheProgressAndStartsNothing() throws Exception {
        CategoryActivity activity = start();
        activity.findViewById(R.id.manCategory).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits for the categories without running the main looper, so the follow-up step runs only after the drop.
        for (int i = 0; i < 500 && CategoryActivity.categoryWork_MAN_ == null; i++) {
            Thread.sleep(10);
        }
        // The progress dialog must still close, and no editor may start, once the network drops at
        // this point.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppTestSupport.waitFor(() -> !progress.isShowing());
        assertFalse(progress.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void errorAnswersCountNoCategoryAndStartNothing() throws Exception {
        CategoryActivity activity = start();
        // cid 3 is neither category; the answer counts no category and leaves both static
        // catalogues null.
        assertEquals(0, new CategoryParser().getCategoryName(activity, 3));
        assertNull(CategoryActivity.categoryWork_MAN_);
        assertNull(CategoryActivity.categoryWork_WOMEN_);
        // An unknown sub-category id leaves the lists of the returned singleton empty.
        assertTrue(new SubCategoryParser().getSubCategoryLink(activity, "999").mainImageURL.isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
