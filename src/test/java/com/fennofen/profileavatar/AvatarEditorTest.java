/*
 * Robolectric tests of the two avatar editors, AvatarActivityMAN and AvatarActivityWOMEN. Each
 * scenario is written once as a helper that takes a category and is run for both. Most helpers
 * open an editor with the intent a real category tap produces through CategoryDownloadTest, so the
 * catalogue comes from AvatarApiServer. The shared-layer case instead puts a hand-built
 * CategoryWork into CategoryActivity's static fields. The editors' viewList is static, so tests
 * read the layer views through it. The controller field lets tearDown destroy whichever editor a
 * test left open.
 */
package com.fennofen.profileavatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import avatarapi.AvatarApiServer;

import com.fennofen.profileavatar.helper.TransferUtil;
import com.fennofen.profileavatar.subCategory.CategoryWork;
import com.fennofen.profileavatar.subCategory.Coordinates;
import com.fennofen.profileavatar.subCategory.SubCategorySingleton;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AvatarEditorTest {

    /**
     * Set by open and by the shared-layer helper; it stays null when a test opens no editor, which
     * tearDown checks before destroying.
     */
    private ActivityController<? extends AppCompatActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshStart();
    }

    /** Closes the editor's window, whose layout would otherwise run in the next test. */
    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The editor as CategoryActivity opens it after a download from the API stand-in. */
    private AppCompatActivity open(int category) throws Exception {
        // Any id other than manCategory opens the women editor.
        Class<? extends AppCompatActivity> editor = category == R.id.manCategory ? AvatarActivityMAN.class : AvatarActivityWOMEN.class;
        // tap runs the whole download and returns the editor intent, so setup runs on an editor
        // whose static catalogue is already filled.
        controller = Robolectric.buildActivity(editor, CategoryDownloadTest.tap(CategoryDownloadTest.start(), category)).setup();
        return controller.get();
    }

    /**
     * Moves the pager to the tab and finds its page by the tag a FragmentPagerAdapter gives,
     * android:switcher:<pager id>:<position>; the page's root view is the grid.
     */
    private GridView grid(AppCompatActivity editor, int tab) {
        ((ViewPager) editor.findViewById(R.id.container)).setCurrentItem(tab);
        // Idling lets the pager create and attach the fragment before it is looked up; without it
        // the lookup can return null.
        AppTestSupport.idleFor(100);
        return (GridView) editor.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + tab).getView();
    }

    /**
     * Builds the filter the editors are expected to set, so assertEquals can compare filters by
     * colour and mode rather than by identity.
     */
    private static PorterDuffColorFilter tint(String color) {
        return new PorterDuffColorFilter(Color.parseColor(color), PorterDuff.Mode.MULTIPLY);
    }

    private void layersTabsAndPicks(int category, final ArrayList<ImageView> viewList) throws Exception {
        AppCompatActivity editor = open(category);
        // Sub-category 9 is the Dress item, whose tab text is checked below and whose images span
        // three layers.
        SubCategorySingleton dress = (category == R.id.manCategory ? CategoryActivity.subCategory_MAN_SingletonList : CategoryActivity.subCategory_WOMEN_SingletonList).get(9);
        // These layers are expected to show a demo image after loading; 1 and 8 share their views
        // with 0 and 7, as asserted below.
        final int[] imageLayers = {0, 2, 3, 5, 6, 7, 9, 10, 11, 12, 13};
        // Images arrive from worker threads, so the main looper is pumped until all eleven layers
        // have drawables.
        AppTestSupport.waitFor(() -> Arrays.stream(imageLayers).allMatch(layer -> viewList.get(layer).getDrawable() != null));

        // Fourteen list entries, of which entries 1 and 8 reuse the views at 0 and 7.
        assertEquals(14, viewList.size());
        assertSame(viewList.get(0), viewList.get(1));
        assertSame(viewList.get(7), viewList.get(8));
        assertEquals(3, ((ViewGroup) editor.findViewById(R.id.fullView)).getChildCount());
        assertEquals(7, ((ViewGroup) editor.findViewById(R.id.halfView)).getChildCount());
        assertEquals(1, ((ViewGroup) editor.findViewById(R.id.bgView)).getChildCount());
        for (int layer : imageLayers) {
            assertNotNull("demo image of layer " + layer, viewList.get(layer).getDrawable());
        }
        TabLayout tabs = (TabLayout) editor.findViewById(R.id.tabs);
        // Twelve tabs, one for each of the 12 sub-categories CategoryDownloadTest finds stored per
        // category.
        assertEquals(12, tabs.getTabCount());
        assertEquals("Dress", tabs.getTabAt(9).getText().toString());

        // The three dress-layer drawables are kept so their replacement can be detected by
        // identity.
        final Drawable[] before = {viewList.get(9).getDrawable(), viewList.get(10).getDrawable(), viewList.get(11).getDrawable()};
        // Picks item 1 of the dress grid; its mainImageURL holds three comma-separated URLs, one
        // each for layers 9, 10 and 11.
        grid(editor, 9).performItemClick(null, 1, 1);
        AppTestSupport.waitFor(() -> viewList.get(9).getDrawable() != before[0] && viewList.get(10).getDrawable() != before[1] && viewList.get(11).getDrawable() != before[2]);
        for (int i = 0; i < 3; i++) {
            assertNotSame(before[i], viewList.get(9 + i).getDrawable());
            // Only the part from /AvatarMaker/ on is compared, because the server records request
            // paths without the host.
            String url = dress.mainImageURL.get(1).split(",")[i];
            assertTrue(AvatarApiServer.requests.contains(url.substring(url.indexOf("/AvatarMaker/"))));
        }

        // Tab 4 is a colour sub-category: its first colour tints layer 4 with MULTIPLY and leaves
        // the dress layers without a filter.
        grid(editor, 4).performItemClick(null, 0, 0);
        assertEquals(tint("#F1C27D"), viewList.get(4).getColorFilter());
        assertEquals(null, viewList.get(9).getColorFilter());

        // The second colour of tab 1 reaches layer 1 (the view shared with 0) and layer 10 as
        // given, and layer 9 darkened through decreaseColorRatio; layer 11 keeps no filter.
        grid(editor, 1).performItemClick(null, 1, 1);
        assertEquals(tint("#8D5524"), viewList.get(1).getColorFilter());
        assertEquals(tint("#8D5524"), viewList.get(10).getColorFilter());
        assertEquals(tint(AvatarActivityMAN.decreaseColorRatio("#8D5524")), viewList.get(9).getColorFilter());
        assertEquals(null, viewList.get(11).getColorFilter());
    }

    @Test
    public void manEditorBuildsLayersTabsAndPicksImagesAndColors() throws Exception {
        layersTabsAndPicks(R.id.manCategory, AvatarActivityMAN.viewList);
    }

    @Test
    public void womenEditorBuildsLayersTabsAndPicksImagesAndColors() throws Exception {
        layersTabsAndPicks(R.id.womenCategory, AvatarActivityWOMEN.viewList);
    }

    /** A colour sub-category sharing the layer of an image one that comes after the three layers of a dress. */
    private void sharedLayerAfterAThreeLayerItem(Class<? extends AppCompatActivity> editor, ArrayList<ImageView> viewList) throws Exception {
        // Only starts CategoryActivity; the catalogue it would download is then replaced by hand
        // below.
        CategoryDownloadTest.start();
        CategoryWork work = new CategoryWork();
        work.subCateName = new String[]{"Dress", "Face", "Face Color"};
        work.subCateId = new String[]{"1", "2", "3"};
        work.subLayerPosition = new String[]{"2", "3", "3"};
        work.subCateViewType = new String[]{"FullView", "HalfView", "HalfView"};
        work.subCategoryType = new String[]{"Image", "Image", "Color"};
        work.subNoOfLayer = new String[]{"3", "1", "1"};
        work.subDemoImage = new String[]{"Null,Null,Null", "Null", "Null"};
        // With layer counts 3, 1 and 1, the view positions become 0, 3 and 4, each the sum of the
        // counts before it.
        work.createViewLayerPosition();
        ArrayList<SubCategorySingleton> subCategories = new ArrayList<>(Arrays.asList(new SubCategorySingleton(), new SubCategorySingleton(), new SubCategorySingleton()));
        // Only the colour sub-category gets an entry: the single colour picked below.
        subCategories.get(2).colorCode.add("#8D5524");
        if (editor == AvatarActivityMAN.class) {
            CategoryActivity.categoryWork_MAN_ = work;
            CategoryActivity.subCategory_MAN_SingletonList = subCategories;
        } else {
            CategoryActivity.categoryWork_WOMEN_ = work;
            CategoryActivity.subCategory_WOMEN_SingletonList = subCategories;
        }
        // No intent is passed, so only the static fields set above describe the catalogue.
        controller = Robolectric.buildActivity(editor).setup();

        // Tab 2 is Face Color, index 2 of the work.
        grid(controller.get(), 2).performItemClick(null, 0, 0);
        // Face and Face Color share layer position 3, so their view entries 3 and 4, the ones
        // right after the dress's three views 0 to 2, are one view.
        assertSame(viewList.get(3), viewList.get(4));
        assertEquals(tint("#8D5524"), viewList.get(3).getColorFilter());
        for (int dressLayer = 0; dressLayer < 3; dressLayer++) {
            assertEquals(null, viewList.get(dressLayer).getColorFilter());
        }
    }

    @Test
    public void colorOfASharedLayerAfterAThreeLayerItemTintsThatLayer() throws Exception {
        sharedLayerAfterAThreeLayerItem(AvatarActivityMAN.class, AvatarActivityMAN.viewList);
        // The man editor is closed before the women run, which reuses the controller field.
        controller.pause().stop().destroy();
        sharedLayerAfterAThreeLayerItem(AvatarActivityWOMEN.class, AvatarActivityWOMEN.viewList);
    }

    /**
     * After the two-second wait the editor sizes mainContainer to hideImageView. It places
     * halfView by scaling the box 153:3:848:814 of the hide_image drawable by the view-to-drawable
     * ratios.
     */
    private void fitsAfterTwoSeconds(int category) throws Exception {
        AppCompatActivity editor = open(category);
        final ImageView hide = (ImageView) editor.findViewById(R.id.hideImageView);
        AppTestSupport.idleFor(2000);
        AppTestSupport.waitFor(() -> hide.getDrawable() != null);
        AppTestSupport.idleFor(100);

        int width = hide.getMeasuredWidth(), height = hide.getMeasuredHeight();
        Bitmap hideImage = BitmapFactory.decodeResource(editor.getResources(), R.drawable.hide_image);
        // These are the ratios of the measured view to the drawable's own pixel size; the asserts
        // below repeat the editor's float-to-int truncation.
        float ratioX = width / (float) hideImage.getWidth();
        float ratioY = height / (float) hideImage.getHeight();
        assertTrue(width > 0 && height > 0);
        assertEquals(width, editor.findViewById(R.id.mainContainer).getLayoutParams().width);
        assertEquals(height, editor.findViewById(R.id.mainContainer).getLayoutParams().height);
        RelativeLayout.LayoutParams half = (RelativeLayout.LayoutParams) editor.findViewById(R.id.halfView).getLayoutParams();
        assertEquals((int) (153 * ratioX), half.leftMargin);
        assertEquals((int) (3 * ratioY), half.topMargin);
        // The width is x1 minus x0 after scaling; with ratioX 0.5, 424 - 76.5 = 347.5, which
        // truncates to 347.
        assertEquals((int) (848 * ratioX - 153 * ratioX), half.width);
        assertEquals((int) (814 * ratioY - 3 * ratioY), half.height);
    }

    @Test
    public void manEditorFitsTheAvatarAfterTwoSeconds() throws Exception {
        fitsAfterTwoSeconds(R.id.manCategory);
    }

    @Test
    public void womenEditorFitsTheAvatarAfterTwoSeconds() throws Exception {
        fitsAfterTwoSeconds(R.id.womenCategory);
    }

    private void backAsksBeforeClosing(int category) throws Exception {
        AppCompatActivity editor = open(category);
        editor.onBackPressed();
        // The negative button keeps the editor open; the positive one finishes it.
        assertEquals("Do you want to close this page?", AppTestSupport.latestDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppTestSupport.idleFor(100);
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idleFor(100);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void manEditorBackAsksBeforeClosing() throws Exception {
        backAsksBeforeClosing(R.id.manCategory);
    }

    @Test
    public void womenEditorBackAsksBeforeClosing() throws Exception {
        backAsksBeforeClosing(R.id.womenCategory);
    }

    private void nextCapturesAndOpensTheSaveScreen(int category) throws Exception {
        AppCompatActivity editor = open(category);
        // Cleared so the width check proves that Next made a fresh capture.
        TransferUtil.saveBitmap = null;
        editor.findViewById(R.id.rlNext).performClick();
        AppTestSupport.idleFor(400);

        assertEquals(editor.findViewById(R.id.mainContainer).getWidth(), TransferUtil.saveBitmap.getWidth());
        ShadowActivity.IntentForResult save = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(SaveActivity.class.getName(), save.intent.getComponent().getClassName());
        // Request code 100 pairs with SaveActivity's result: RESULT_CANCELED leaves the editor
        // open and only 111 finishes it.
        assertEquals(100, save.requestCode);
        shadowOf(editor).receiveResult(save.intent, Activity.RESULT_CANCELED, null);
        assertFalse(editor.isFinishing());
        shadowOf(editor).receiveResult(save.intent, 111, null);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void manEditorNextOpensTheSaveScreenAndClosesOnSave() throws Exception {
        nextCapturesAndOpensTheSaveScreen(R.id.manCategory);
    }

    @Test
    public void womenEditorNextOpensTheSaveScreenAndClosesOnSave() throws Exception {
        nextCapturesAndOpensTheSaveScreen(R.id.womenCategory);
    }

    @Test
    public void colorRatiosChangeByTheirPercentAndStayInRange() {
        // In both editors a channel of 0x64 = 100 rises to 0x6c = 108, 0xFA = 250 is held at 0xff
        // = 255, and 5 stays 5.
        for (String increased : new String[]{AvatarActivityMAN.increaseColorRatio("#646405"), AvatarActivityWOMEN.increaseColorRatio("#646405")}) {
            assertEquals("#6c6c05", increased);
        }
        for (String clamped : new String[]{AvatarActivityMAN.increaseColorRatio("#FAFA00"), AvatarActivityWOMEN.increaseColorRatio("#FAFA00")}) {
            assertEquals("#ffff00", clamped);
        }
        // Decreasing turns a channel of 100 into 0x5f = 95 and leaves 1 at 1.
        for (String decreased : new String[]{AvatarActivityMAN.decreaseColorRatio("#646401"), AvatarActivityWOMEN.decreaseColorRatio("#646401")}) {
            assertEquals("#5f5f01", decreased);
        }
    }

    @Test
    public void halfViewCoordinatesScaleByEachRatio() {
        // With ratios 0.5 and 2, each x of the box is halved and each y doubled: 153 becomes 76.5,
        // 3 becomes 6, 848 becomes 424 and 814 becomes 1628.
        for (Coordinates c : new Coordinates[]{new AvatarActivityMAN().findDimensionListFrontImage(0.5f, 2f, "153:3:848:814"),
                new AvatarActivityWOMEN().findDimensionListFrontImage(0.5f, 2f, "153:3:848:814")}) {
            assertEquals(76.5f, c.X0, 0f);
            assertEquals(6f, c.Y0, 0f);
            assertEquals(424f, c.X1, 0f);
            assertEquals(1628f, c.Y1, 0f);
        }
    }

    @Test
    public void layerPositionsSkipTheExtraLayersOfAThreeLayerItem() {
        CategoryWork work = new CategoryWork();
        work.subNoOfLayer = new String[]{"1", "3", "1", "3", "1"};
        work.createViewLayerPosition();
        // Each position is the sum of the layer counts before it: 0, 1, 1 + 3 = 4, 5, and 5 + 3 =
        // 8.
        assertEquals(Arrays.asList(0, 1, 4, 5, 8), work.viewLayerPosition);
    }
}
