/*
 * Builds a layered avatar editor: onCreate stacks one or more ImageViews per sub category of
 * CategoryActivity.categoryWork_WOMEN_ into four RelativeLayout containers, loads each layer's
 * demo image with Picasso, and records the layers in the static viewList. A ViewPager shows one
 * PlaceholderFragment per sub category. Taps in its grid either tint a layer with a multiply color
 * filter or replace its images, and they find the layers through viewLayerPosition indexes into
 * viewList. Two seconds after creation, LayoutCoordinateTask scales a bundled image to the
 * measured container, resizes mainContainer to fit it and places halfView from scaled coordinates.
 * The Next header button snapshots mainContainer into TransferUtil.saveBitmap and opens
 * SaveActivity, whose result code 111 also closes this screen.
 */
package com.fennofen.profileavatar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fennofen.profileavatar.adapter.GridViewColorAdapter;
import com.fennofen.profileavatar.adapter.GridViewImageAdapter;
import com.fennofen.profileavatar.helper.TransferUtil;
import com.fennofen.profileavatar.subCategory.Coordinates;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The static viewList is also read by the static PlaceholderFragment, so onCreate must fill it
 * before any grid tap can work.
 */
public class AvatarActivityWOMEN extends AppCompatActivity {
    
    private ViewPager mViewPager;
    /**
     * Holds the layer ImageViews in creation order, with a sub category's layers at consecutive
     * indexes starting at viewLayerPosition.get(that sub category). Because it is static, it
     * outlives this activity instance and is cleared at the start of each onCreate.
     */
    static ArrayList<ImageView> viewList = new ArrayList<ImageView>();

    private ImageView hideImageView;
    private RelativeLayout mainContainer, bgView, fullView, halfView, otherView;

    /**
     * Set to false when the current sub category reuses an earlier layer, so the first pass of the
     * layer loop creates nothing and only resets it to true.
     */
    private boolean layerPositionWork = true;
    /**
     * Measured size of mainContainer, filled by the one-shot pre-draw listener in onCreate and
     * read by LayoutCoordinateTask; both stay 0 until that listener has run.
     */
    private int viewWidth, viewHeight;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_avatar);

        // Shows CategoryActivity's shared interstitial only if it has already finished loading;
        // otherwise the screen opens without it.
        if (CategoryActivity.interstitialAd.isLoaded()) {
            CategoryActivity.interstitialAd.show();
        }

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        hideImageView = (ImageView) findViewById(R.id.hideImageView);
        mainContainer = (RelativeLayout) findViewById(R.id.mainContainer);
        bgView = (RelativeLayout) findViewById(R.id.bgView);
        fullView = (RelativeLayout) findViewById(R.id.fullView);
        halfView = (RelativeLayout) findViewById(R.id.halfView);
        otherView = (RelativeLayout) findViewById(R.id.otherView);

        ViewTreeObserver vto = mainContainer.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removing the listener first makes it run once. By pre-draw time layout has
                // measured mainContainer, which onCreate itself cannot yet read, and returning
                // true lets that frame draw.
                mainContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                viewWidth = mainContainer.getMeasuredWidth();
                viewHeight = mainContainer.getMeasuredHeight();

                return true;
            }
        });

        // viewList is static, so entries left by an earlier instance of this screen are dropped
        // before rebuilding.
        viewList.clear();
        // Layers are built in sub category order, so the index each sub category gets here must
        // line up with categoryWork_WOMEN_.viewLayerPosition, which the fragments use to find
        // them.
        for (int i = 0; i < CategoryActivity.categoryWork_WOMEN_.subCateViewType.length; i++) {

            // Looks for an earlier sub category with the same subLayerPosition. On a match, the
            // view at that sub category's start index is appended again, j = i ends the search,
            // and the flag stops a new image being made for the first layer.
            for (int j = 0; j < i; j++) {
                if (CategoryActivity.categoryWork_WOMEN_.subLayerPosition[j].equals(CategoryActivity.categoryWork_WOMEN_.subLayerPosition[i])) {
                    viewList.add(viewList.get(CategoryActivity.categoryWork_WOMEN_.viewLayerPosition.get(j)));
                    j = i;
                    layerPositionWork = false;
                }
            }

            // subNoOfLayer holds the layer count as text; a non-numeric value throws
            // NumberFormatException here.
            for (int k = 0; k < Integer.parseInt(CategoryActivity.categoryWork_WOMEN_.subNoOfLayer[i]); k++) {

                if (layerPositionWork) {
                    final ImageView layerImage = new ImageView(this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layerImage.setLayoutParams(params);

                    // A view type matching none of the four names leaves the image unattached to
                    // any container, yet it is still appended to viewList so later indexes stay
                    // aligned.
                    if (CategoryActivity.categoryWork_WOMEN_.subCateViewType[i].equals("BgView")) {
                        bgView.addView(layerImage);
                    }
                    else if (CategoryActivity.categoryWork_WOMEN_.subCateViewType[i].equals("FullView")) {
                        fullView.addView(layerImage);
                    }
                    else if (CategoryActivity.categoryWork_WOMEN_.subCateViewType[i].equals("HalfView")) {
                        halfView.addView(layerImage);
                    }
                    else if (CategoryActivity.categoryWork_WOMEN_.subCateViewType[i].equals("OtherView")) {
                        otherView.addView(layerImage);
                    }

                    viewList.add(layerImage);

                    // subDemoImage is a comma-separated URL list with one entry per layer, and
                    // layer k loads entry k. Fewer URLs than subNoOfLayer throws
                    // IndexOutOfBoundsException.
                    List<String> array = Arrays.asList(CategoryActivity.categoryWork_WOMEN_.subDemoImage[i].split(","));
                    // One spinner per layer. progressDialog makes it not cancelable, so this
                    // listener is what lets Back close it, and returning false still lets the key
                    // event continue.
                    final Dialog dialog = progressDialog(this);
                    dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                            }
                            return false;
                        }
                    });

                    dialog.show();
                    // Picasso loads asynchronously and both callbacks dismiss the spinner, so a
                    // failed download leaves the layer empty instead of leaving the dialog up.
                    Picasso.with(this)
                            .load(array.get(k))
                            .into(layerImage, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onError() {
                                    dialog.dismiss();
                                }
                            });

                } else {
                    layerPositionWork = true;
                }
            }
        }


        // Create the adapter that will return a fragment for each
        // sub category of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        // Generic spinner covering the first 2.2 s, which spans the 2 s delay before
        // LayoutCoordinateTask starts.
        final Dialog dialog = progressDialog(this);
        dialog.show();

        // Progress Dialog Dismiss After 2.2 Sec
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 2200);

        // Layout Coordinate Task Call After 2 Sec
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 2000 ms later on the main thread and relies on the pre-draw listener having
                // stored viewWidth and viewHeight by then. The string holds four colon-separated
                // values that findDimensionListFrontImage reads as X0, Y0, X1, Y1 in the pixel
                // space of the decoded hide_image.
                new LayoutCoordinateTask(BitmapFactory.decodeResource(getResources(), R.drawable.hide_image), "153:3:848:814").execute();
            }
        }, 2000);

        // Google Analytics
        Tracker mTracker = ((Controller) getApplication()).getTracker(Controller.TrackerName.APP_TRACKER);
        // The hit goes through the Controller application's app tracker, so getApplication() must
        // be a Controller.
        mTracker.enableAdvertisingIdCollection(true);
        mTracker.setScreenName("WOMEN Category Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /* For Find Coordinates of Half View (X0; Y0; X1; Y1) */
    Coordinates findDimensionListFrontImage(float bitmapRatioX, float bitmapRatioY, String coordinates) {

        // Splits "X0:Y0:X1:Y1", multiplying x values by bitmapRatioX and y values by bitmapRatioY.
        // For example, ratio 0.5 with "153:3:848:814" gives X0 76.5, Y0 1.5, X1 424, Y1 407. Fewer
        // than four parts throws IndexOutOfBoundsException, and a non-number throws
        // NumberFormatException.
        List<String> array = Arrays.asList(coordinates.split(":"));

        Coordinates coordinate = new Coordinates();

        coordinate.X0 = bitmapRatioX * Float.parseFloat(array.get(0));
        coordinate.Y0 = bitmapRatioY * Float.parseFloat(array.get(1));
        coordinate.X1 = bitmapRatioX * Float.parseFloat(array.get(2));
        coordinate.Y1 = bitmapRatioY * Float.parseFloat(array.get(3));

        return coordinate;
    }

    /* For Increase 8% (Color Ratio) */
    public static String increaseColorRatio(String colorCode) {
        // Expects "#RRGGBB": characters 1 to 6 are read as three hex pairs. A string shorter than
        // seven characters throws StringIndexOutOfBoundsException, and an "#AARRGGBB" form would
        // be read as A, R, G.
        Log.e("Color Code", "Color Code is:" + colorCode);

        // Value of R; G & B of Color Code
        int R = (int) Long.parseLong(colorCode.substring(1, 3), 16);
        int G = (int) Long.parseLong(colorCode.substring(3, 5), 16);
        int B = (int) Long.parseLong(colorCode.substring(5, 7), 16);

        Log.e("Color Code R G B", "R is:" + R + "\nG is:" + G + "\nB is:" + B);

        // Each channel grows by 8%, truncated toward zero: "#C86432" gives 200 + 16, 100 + 8, 50 +
        // 4, that is 216, 108, 54.
        int r = (int) (R * 8 * 0.01);
        int g = (int) (G * 8 * 0.01);
        int b = (int) (B * 8 * 0.01);

        Log.e("Color Code r g b", "r is:" + r + "\ng is:" + g + "\nb is:" + b);

        R += r;
        G += g;
        B += b;

        // Clamps to one byte; 250 plus its 20 would be 270 and becomes 255.
        if (R > 255) {
            R = 255;
        }
        if (G > 255) {
            G = 255;
        }
        if (B > 255) {
            B = 255;
        }

        Log.e("Color Code R G B", "R is:" + R + "\nG is:" + G + "\nB is:" + B);

        String Rr = Integer.toHexString(R);
        String Gg = Integer.toHexString(G);
        String Bb = Integer.toHexString(B);

        // toHexString drops leading zeros, so a value below 16 gets one '0' prepended. Here 216,
        // 108, 54 become "d8", "6c", "36", returned as "#d86c36" in lower case.
        if (Rr.length() != 2) {
            Rr = "0" + Rr;
        }
        if (Gg.length() != 2) {
            Gg = "0" + Gg;
        }
        if (Bb.length() != 2) {
            Bb = "0" + Bb;
        }

        Log.e("Color Code Rr Gg Bb", "Rr is:" + Rr + "\nGg is:" + Gg + "\nBb is:" + Bb);

        return "#" + Rr + Gg + Bb;
    }

    /* For Decrease 5% (Color Ratio) */
    public static String decreaseColorRatio(String colorCode) {
        // Parses colorCode the same way as increaseColorRatio, so it also needs the "#RRGGBB"
        // form.
        Log.e("Color Code", "Color Code is:" + colorCode);

        // Value of R; G & B of Color Code
        int R = (int) Long.parseLong(colorCode.substring(1, 3), 16);
        int G = (int) Long.parseLong(colorCode.substring(3, 5), 16);
        int B = (int) Long.parseLong(colorCode.substring(5, 7), 16);

        Log.e("Color Code R G B", "R is:" + R + "\nG is:" + G + "\nB is:" + B);

        // Each channel loses 5%, truncated: "#C86432" gives 200 - 10, 100 - 5, 50 - 2 (2.5
        // truncated), that is 190, 95, 48, returned as "#be5f30". A channel below 20 loses
        // nothing, because its 5% truncates to 0.
        int r = (int) (R * 5 * 0.01);
        int g = (int) (G * 5 * 0.01);
        int b = (int) (B * 5 * 0.01);

        Log.e("Color Code r g b", "r is:" + r + "\ng is:" + g + "\nb is:" + b);

        R -= r;
        G -= g;
        B -= b;

        if (R <= 0) {
            R = 0;
        }
        if (G <= 0) {
            G = 0;
        }
        if (B <= 0) {
            B = 0;
        }

        Log.e("Color Code R G B", "R is:" + R + "\nG is:" + G + "\nB is:" + B);

        String Rr = Integer.toHexString(R);
        String Gg = Integer.toHexString(G);
        String Bb = Integer.toHexString(B);

        // Same one-digit padding as increaseColorRatio, so 10 becomes "0a".
        if (Rr.length() != 2) {
            Rr = "0" + Rr;
        }
        if (Gg.length() != 2) {
            Gg = "0" + Gg;
        }
        if (Bb.length() != 2) {
            Bb = "0" + Bb;
        }

        Log.e("Color Code Rr Gg Bb", "Rr is:" + Rr + "\nGg is:" + Gg + "\nBb is:" + Bb);

        return "#" + Rr + Gg + Bb;
    }

    // Header Click
    public void headerClick(final View view) {
        // The action runs 350 ms after the tap rather than at once, and view is final so the
        // delayed Runnable can read its id.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only rlBack and rlNext are handled; any other view id does nothing.
                switch (view.getId()) {
                    case R.id.rlBack:
                        // Goes through the confirmation dialog in onBackPressed instead of closing
                        // directly.
                        onBackPressed();
                        break;
                    case R.id.rlNext:

                        // The drawing cache renders mainContainer, with all its layers and color
                        // filters, into one bitmap.
                        mainContainer.setDrawingCacheEnabled(true);
                        mainContainer.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

                        // The cache is copied into a mutable ARGB_8888 bitmap before the cache is
                        // disabled, because disabling it destroys the cache bitmap. SaveActivity
                        // then reads the copy from TransferUtil.saveBitmap.
                        TransferUtil.saveBitmap = mainContainer.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);

                        mainContainer.setDrawingCacheEnabled(false);

                        // Save Activity Open
                        startActivityForResult(new Intent(AvatarActivityWOMEN.this, SaveActivity.class), 100);

                        break;
                }
            }
        }, 350);
    }

    // Progress Dialog Format
    public static Dialog progressDialog(Context context) {
        // Builds a full-screen, transparent, untitled dialog showing progress_layout.
        // setCancelable(false) stops Back and outside taps from dismissing it, so callers must
        // dismiss it themselves or add a key listener.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.progress_layout);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        window.setAttributes(lp);
        return dialog;
    }

    // Load Bitmap From URLs
    public static Bitmap getBitmapFromURL(String src) {
        // Opens a blocking HTTP connection and decodes the whole response as a Bitmap; Android
        // forbids network access on the main thread, so this must be called from a background
        // thread. It returns null on any IOException, and decodeStream also yields null when the
        // bytes are not an image.
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return myBitmap;
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* For Receive Activity Result */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request Code is 100
        if (requestCode == 100) {
            switch (resultCode) {
                case 111:
                    finish();
                    break;
            }
        }
    }

    // Exit Overlay
    @Override
    public void onBackPressed() {
        // Asks before leaving. The negative button has no listener, so it only dismisses the
        // dialog and keeps the editor open.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("Do you want to close this page?")
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setNegativeButton(getResources().getString(R.string.no), null).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // adView is assigned in onCreate, which the lifecycle runs before onResume and onPause, so
        // it is set by the time these forward the ad lifecycle.
        adView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adView.pause();
    }

    /**
     * Scales a bitmap to cover mainContainer off the main thread. Back on the main thread, it
     * shows the result in hideImageView and sizes mainContainer and halfView from the view's
     * measured size.
     */
    class LayoutCoordinateTask extends AsyncTask<String, Void, Void> {

        int resourceId = 0;
        String coordinates = null;
        Bitmap viewBitmap;
        /**
         * Size of the bitmap before scaling; the pre-draw step divides the measured view size by
         * these values to convert source coordinates.
         */
        private float previousBitmapWidth, previousBitmapHeight;
        Coordinates allCoordinates;

        public LayoutCoordinateTask(Bitmap viewBitmap, String coordinates) {
            this.viewBitmap = viewBitmap;
            this.coordinates = coordinates;
        }

        @Override
        protected Void doInBackground(String... params) {

            if (viewBitmap == null) {
                viewBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
            }

            // Read before createBitmap replaces viewBitmap, so they stay in the source pixel space
            // that the coordinate string uses.
            previousBitmapWidth = viewBitmap.getWidth();
            previousBitmapHeight = viewBitmap.getHeight();

            // Float division, since the divisors are float; if the pre-draw listener has not run
            // yet, viewWidth and viewHeight are 0 and so are both scales.
            float widthScale = viewWidth / previousBitmapWidth;
            float heightScale = viewHeight / previousBitmapHeight;

            // The larger factor wins, so the result covers the container in both directions. A
            // 1000 x 1000 bitmap in a 1080 x 1500 container gives 1.08 and 1.5, so it is scaled by
            // 1.5 to 1500 x 1500.
            if (widthScale > heightScale) {
                Matrix scaleMatrixImageWidth = new Matrix();
                scaleMatrixImageWidth.setScale(widthScale, widthScale);
                // createBitmap with the matrix returns a new scaled bitmap, with filtering on for
                // smoother scaling.
                viewBitmap = Bitmap.createBitmap(viewBitmap, 0, 0, viewBitmap.getWidth(), viewBitmap.getHeight(), scaleMatrixImageWidth, true);
                float matrixScale[] = new float[9];
                scaleMatrixImageWidth.getValues(matrixScale);

            } else {
                Matrix scaleMatrixImageHeight = new Matrix();
                scaleMatrixImageHeight.setScale(heightScale, heightScale);
                viewBitmap = Bitmap.createBitmap(viewBitmap, 0, 0, viewBitmap.getWidth(), viewBitmap.getHeight(), scaleMatrixImageHeight, true);
                float matrixScale[] = new float[9];
                scaleMatrixImageHeight.getValues(matrixScale);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // onPostExecute runs on the main thread, so views can be touched here.
            hideImageView.setImageBitmap(viewBitmap);
            hideImageView.invalidate();

            // hideImageView's size is known only after layout, so resizing waits for the next
            // pre-draw; the listener removes itself so it acts once.
            ViewTreeObserver vto = hideImageView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    hideImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int bitmapHeight = hideImageView.getMeasuredHeight();
                    int bitmapWidth = hideImageView.getMeasuredWidth();

                    // mainContainer takes the image view's measured size and is centered. The cast
                    // on the next line holds because these params were just created as
                    // RelativeLayout.LayoutParams.
                    mainContainer.setLayoutParams(new RelativeLayout.LayoutParams(bitmapWidth, bitmapHeight));
                    ((RelativeLayout.LayoutParams) mainContainer.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
                    mainContainer.invalidate();

                    // These ratios map source bitmap pixels to on-screen pixels; a 1000-pixel-wide
                    // source shown 500 wide gives 0.5, halving every x coordinate.
                    allCoordinates = findDimensionListFrontImage(bitmapWidth / previousBitmapWidth, bitmapHeight / previousBitmapHeight, coordinates);

                    float x0, y0, x1, y1;
                    x0  = allCoordinates.X0;
                    y0  = allCoordinates.Y0;
                    x1  = allCoordinates.X1;
                    y1 = allCoordinates.Y1;

                    float sizeX, sizeY;
                    // halfView becomes the rectangle from (X0, Y0) to (X1, Y1), truncated to whole
                    // pixels and placed by top and left margins. With both ratios 0.5 and the
                    // string from onCreate, that is 347 x 405 at margins 76, 1.
                    sizeX = x1 - x0;
                    sizeY = y1 - y0;

                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) sizeX, (int) sizeY);
                    layoutParams.setMargins((int) x0, (int) y0, 0, 0);
                    halfView.setLayoutParams(layoutParams);

                    return true;
                }
            });
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when a page has no fragment yet, and the page
         * position becomes the section number.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class below).
            return PlaceholderFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // One page per sub category name; getPageTitle reads the same array, so tabs and pages
            // stay in step.
            return CategoryActivity.categoryWork_WOMEN_.subCateName.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CategoryActivity.categoryWork_WOMEN_.subCateName[position];
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        /**
         * The position is kept in the fragment arguments, so a fragment the system recreates still
         * knows its sub category.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";


        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_avatar, container, false);

            GridView gridViewCategory = (GridView) rootView.findViewById(R.id.gridViewCategory);
            // The pager position is also the index into subCategoryType,
            // subCategory_WOMEN_SingletonList and viewLayerPosition.
            final int positionSubCate = getArguments().getInt(ARG_SECTION_NUMBER);

            // "Color" sub categories show swatches that tint; any other type shows thumbnails that
            // swap images.
            if (CategoryActivity.categoryWork_WOMEN_.subCategoryType[positionSubCate].equals("Color")) {

                GridViewColorAdapter gridViewColorAdapter = new GridViewColorAdapter(getActivity(), CategoryActivity.subCategory_WOMEN_SingletonList.get(positionSubCate).colorCode);
                gridViewCategory.setAdapter(gridViewColorAdapter);

                gridViewCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                        // The multiply filter tints the layer while keeping its shading. It goes
                        // on this sub category's first layer only, and each tap replaces the
                        // previous filter. parseColor throws IllegalArgumentException for an
                        // unrecognised color string.
                        viewList.get(CategoryActivity.categoryWork_WOMEN_.viewLayerPosition.get(positionSubCate)).setColorFilter(Color.parseColor(CategoryActivity.subCategory_WOMEN_SingletonList.get(positionSubCate).colorCode.get(position)), PorterDuff.Mode.MULTIPLY);

                        // Skin color also tints the layers of every three-layer sub category
                        if (CategoryActivity.categoryWork_WOMEN_.subCateName[positionSubCate].toUpperCase(java.util.Locale.ROOT).equals("SKIN COLOR")) {

                            // The layer count is compared as text, so it must be exactly "3". In
                            // each such sub category, the layer at start + 1 gets the picked color
                            // and the layer at start gets a 5% darker one from decreaseColorRatio,
                            // which needs the "#RRGGBB" form.
                            for (int m = 0; m < CategoryActivity.categoryWork_WOMEN_.subNoOfLayer.length; m++) {
                                if (CategoryActivity.categoryWork_WOMEN_.subNoOfLayer[m].equals("3")) {
                                    viewList.get((CategoryActivity.categoryWork_WOMEN_.viewLayerPosition.get(m)+1)).setColorFilter(Color.parseColor(CategoryActivity.subCategory_WOMEN_SingletonList.get(positionSubCate).colorCode.get(position)), PorterDuff.Mode.MULTIPLY);
                                    viewList.get((CategoryActivity.categoryWork_WOMEN_.viewLayerPosition.get(m)+0)).setColorFilter(Color.parseColor(decreaseColorRatio(CategoryActivity.subCategory_WOMEN_SingletonList.get(positionSubCate).colorCode.get(position))), PorterDuff.Mode.MULTIPLY);
                                }
                            }
                        }
                    }
                });
            }

            else {
                // thumbImageURL fills the grid, while a tap reads mainImageURL at the same index.
                GridViewImageAdapter gridViewImageAdapter = new GridViewImageAdapter(getActivity(), CategoryActivity.subCategory_WOMEN_SingletonList.get(positionSubCate).thumbImageURL);
                gridViewCategory.setAdapter(gridViewImageAdapter);

                gridViewCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                        // A main image entry is comma-separated, one URL per layer, and URL i goes
                        // to viewList index viewLayerPosition + i. So an entry must not list more
                        // URLs than the layers laid out from that start.
                        List<String> array = Arrays.asList(CategoryActivity.subCategory_WOMEN_SingletonList.get(positionSubCate).mainImageURL.get(position).split(","));

                        for (int i = 0; i < array.size(); i++) {

                            // One spinner per URL, dismissed by Picasso's callbacks or by Back, as
                            // in onCreate.
                            final Dialog dialog = progressDialog(getActivity());
                            dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        dialog.dismiss();
                                    }
                                    return false;
                                }
                            });
                            dialog.show();

                            // The layer's current drawable serves as the placeholder, so the old
                            // image stays visible until the new one arrives instead of the layer
                            // going blank.
                            Picasso.with(getActivity())
                                    .load(array.get(i))
                                    .placeholder(viewList.get((CategoryActivity.categoryWork_WOMEN_.viewLayerPosition.get(positionSubCate))+i).getDrawable())
                                    .into(viewList.get((CategoryActivity.categoryWork_WOMEN_.viewLayerPosition.get(positionSubCate))+i), new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onError() {
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    }
                });
            }
            return rootView;
        }
    }
}
