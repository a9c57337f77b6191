/*
 * Builds a layered avatar editor from the static sub-category data held in
 * CategoryActivity.categoryWork_MAN_ and CategoryActivity.subCategory_MAN_SingletonList. onCreate
 * creates one ImageView per layer, puts each into one of four container layouts, records it in the
 * shared static viewList and loads its demo image with Picasso. It also sets up one tab per
 * sub-category, and each tab's grid either tints layers or swaps their images through viewList.
 * After a delay, LayoutCoordinateTask scales a bitmap to the container, resizes mainContainer to
 * match and places halfView inside it. The next button snapshots mainContainer into
 * TransferUtil.saveBitmap and opens SaveActivity.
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

public class AvatarActivityMAN extends AppCompatActivity
{

    /**
     * Serves one PlaceholderFragment per sub-category; it is created in onCreate and attached to
     * mViewPager.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Static so that the static PlaceholderFragment can reach it. It is cleared at the start of
     * every onCreate. Entries are read by index through viewLayerPosition, so each sub-category's
     * layers must sit next to each other from that start index.
     */
    static ArrayList<ImageView> viewList = new ArrayList<>();
    private RelativeLayout mainContainer;
    private ImageView hideImageView;
    /**
     * Each layer ImageView goes into one of these containers, picked by the sub-category's view
     * type; halfView is later resized and moved by LayoutCoordinateTask.
     */
    private RelativeLayout bgView,fullView,halfView,otherView;
    /**
     * Measured size of mainContainer, stored by the pre-draw listener in onCreate. Both stay 0
     * until that listener runs, and LayoutCoordinateTask divides them by the bitmap size.
     */
    private int viewWidth,viewHeight;
    /**
     * Set false when a sub-category reuses an earlier sub-category's layer position. The next pass
     * of the layer loop then skips creating a view and sets it back to true.
     */
    private boolean layerPositionWork = true;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_avatar);



        // Show Ads
        if(CategoryActivity.interstitialAd.isLoaded())
        {
            CategoryActivity.interstitialAd.show();
        }

        adView = (AdView) findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);


        hideImageView = (ImageView) findViewById(R.id.hideImageView);
        mainContainer = (RelativeLayout) findViewById(R.id.mainContainer);
        bgView = (RelativeLayout) findViewById(R.id.bgView);
        fullView = (RelativeLayout) findViewById(R.id.fullView);
        halfView = (RelativeLayout) findViewById(R.id.halfView);
        otherView = (RelativeLayout) findViewById(R.id.otherView);



        ViewTreeObserver vto = mainContainer.getViewTreeObserver();
        // A pre-draw listener runs after layout, so the measured size is real by then. It removes
        // itself so the size is captured only once.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {

                mainContainer.getViewTreeObserver().removeOnPreDrawListener(this);
                viewWidth = mainContainer.getMeasuredWidth();
                viewHeight = mainContainer.getMeasuredHeight();
                return true;
            }
        });


        viewList.clear();
        // For each sub-category i, first look for an earlier sub-category j with the same layer
        // position. If one is found, its view is added to viewList again, so both indices point to
        // the same ImageView.
        for (int i = 0; i < CategoryActivity.categoryWork_MAN_.subCateViewType.length; i++)
        {
            for (int j = 0; j < i; j++)
            {

                if (CategoryActivity.categoryWork_MAN_.subLayerPosition[j].equals(CategoryActivity.categoryWork_MAN_.subLayerPosition[i]))
                {
                    // Setting j = i ends the search at the first match, so a shared position adds
                    // only one reused entry.
                    viewList.add(viewList.get(CategoryActivity.categoryWork_MAN_.viewLayerPosition.get(j)));
                    layerPositionWork = false;
                    j = i;
                }
            }

            // Makes one pass per layer; subNoOfLayer holds the counts as strings. For example, a
            // shared position with "1" layer adds only the reused view, because pass 0 just resets
            // the flag. With "2" layers, pass 0 is skipped and pass 1 creates one new view.
            for (int k = 0; k < Integer.parseInt(CategoryActivity.categoryWork_MAN_.subNoOfLayer[i]); k++)
            {

                if(layerPositionWork)
                {
                    final ImageView layerImage = new ImageView(AvatarActivityMAN.this);
                    RelativeLayout.LayoutParams paramsBtn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                    paramsBtn.addRule(RelativeLayout.CENTER_IN_PARENT);
                    layerImage.setLayoutParams(paramsBtn);

                    // A view type that matches none of the four strings leaves the ImageView
                    // unattached to any container, but it is still added to viewList below.
                    if(CategoryActivity.categoryWork_MAN_.subCateViewType[i].equals("BgView"))
                    {
                        bgView.addView(layerImage);
                    }
                    else if (CategoryActivity.categoryWork_MAN_.subCateViewType[i].equals("FullView"))
                    {
                        fullView.addView(layerImage);
                    }
                    else if (CategoryActivity.categoryWork_MAN_.subCateViewType[i].equals("HalfView"))
                    {
                        halfView.addView(layerImage);
                    }
                    else if (CategoryActivity.categoryWork_MAN_.subCateViewType[i].equals("OtherView"))
                    {
                        otherView.addView(layerImage);
                    }

                    viewList.add(layerImage);

                    // subDemoImage[i] holds comma-separated URLs, and array.get(k) picks the k-th
                    // one. The list therefore needs at least as many URLs as the layer count, or
                    // get throws.
                    List<String> array = Arrays.asList(CategoryActivity.categoryWork_MAN_.subDemoImage[i].split(","));
                    // Progress Dialog
                    final Dialog dialog = progressDialog(AvatarActivityMAN.this);
                    // progressDialog makes the dialog non-cancelable, so this listener is what
                    // lets the back key close it. It returns false, so the key event is not
                    // consumed.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
                    {
                        @Override
                        public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent)
                        {
                            if(i == KeyEvent.KEYCODE_BACK)
                            {
                                dialog.dismiss();
                            }
                            return false;
                        }
                    });
                    dialog.show();

                    // Each layer has its own dialog, which stays up until Picasso reports success
                    // or failure for that image.
                    Picasso.with(this).load(array.get(k)).into(layerImage, new com.squareup.picasso.Callback() {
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
                else
                {
                    layerPositionWork = true;
                }

            }
        }

        // The tab count and titles come from subCateName, and each tab position is passed to its
        // fragment as the sub-category index.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        // Progress Dialog
        final Dialog dialog = progressDialog(AvatarActivityMAN.this);
        dialog.show();

        // Covers the layout step that follows with a progress dialog for 2.2 seconds, closing it
        // after the task below has been posted at 2 seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                dialog.dismiss();
            }
        },2200);


        new Handler().postDelayed(new Runnable() {
            @Override
            public void run()
            {
                // Starts the task that reads viewWidth and viewHeight. It runs after a delay so
                // that the pre-draw listener has had a chance to store them. The string is parsed
                // by findDimensionListFrontImage as x0:y0:x1:y1 in the bitmap's own pixel units.
                new LayoutCoordinateTask(BitmapFactory.decodeResource(getResources(), R.drawable.hide_image),"153:3:848:814").execute();

            }
        },2000);

        //Google Analytics
        Tracker t = ((Controller) getApplication()).getTracker(
                Controller.TrackerName.APP_TRACKER);
        // Sends a screen-view hit to the app tracker obtained from the Controller application
        // class.
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("MAN Category Screen");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Scales a bitmap to the container off the main thread. On the main thread it then sizes
     * mainContainer to the displayed bitmap and fits halfView to a box given in the bitmap's own
     * pixels.
     */
    class LayoutCoordinateTask extends AsyncTask<String, Void, Void>
    {

        int resourceId = 0;
        Bitmap viewBitmap = null;
        String coordinates = null;
        Coordinates allCoordinates;
        /**
         * Size of the bitmap before scaling. onPostExecute divides the displayed size by these to
         * map the coordinates onto the screen.
         */
        private float previousBitmapWidth;
        private float previousBitmapHeight;

        public LayoutCoordinateTask(Bitmap bitmap,String coordinates)
        {
            this.viewBitmap = bitmap;
            this.coordinates = coordinates;
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... arg0)
        {
            // If no bitmap was passed in, it is decoded from resourceId.
            if(viewBitmap==null)
                viewBitmap = BitmapFactory.decodeResource(getResources(), resourceId);

            previousBitmapWidth = viewBitmap.getWidth();
            previousBitmapHeight = viewBitmap.getHeight();

            // The int view size divided by a float gives a float ratio, so there is no integer
            // truncation.
            float ratioX = viewWidth / previousBitmapWidth;
            float ratioY = viewHeight / previousBitmapHeight;

            Matrix m = new Matrix();

            // Uses the larger of the two ratios so the scaled bitmap covers the container in both
            // directions, keeping its aspect ratio. For example, a 1080x1500 container and a
            // 1000x1000 bitmap give ratios 1.08 and 1.5, so the bitmap is scaled by 1.5 to
            // 1500x1500.
            if (ratioX > ratioY) {
                m.setScale(ratioX, ratioX);
                viewBitmap = Bitmap.createBitmap(viewBitmap, 0, 0, viewBitmap.getWidth(), viewBitmap.getHeight(), m, true);
                float[] f = new float[9];
                m.getValues(f);
            } else {
                m.setScale(ratioY, ratioY);
                viewBitmap = Bitmap.createBitmap(viewBitmap, 0, 0, viewBitmap.getWidth(), viewBitmap.getHeight(), m, true);
                float[] f = new float[9];
                m.getValues(f);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            // The ImageView must be measured with the new bitmap before its size can be read, so
            // the size is taken in the next pre-draw pass.
            hideImageView.setImageBitmap(viewBitmap);
            hideImageView.invalidate();

            ViewTreeObserver vto = hideImageView.getViewTreeObserver();
            vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw()
                {
                    hideImageView.getViewTreeObserver().removeOnPreDrawListener(this);
                    int heightFullView = hideImageView.getMeasuredHeight();
                    int widthFullView = hideImageView.getMeasuredWidth();

                    // Makes mainContainer exactly the size of the displayed bitmap and centres it.
                    // The rule is added to the same params object that was just set.
                    mainContainer.setLayoutParams(new RelativeLayout.LayoutParams(widthFullView, heightFullView));
                    RelativeLayout.LayoutParams paramsBtn = (RelativeLayout.LayoutParams) mainContainer.getLayoutParams();
                    paramsBtn.addRule(RelativeLayout.CENTER_IN_PARENT);
                    mainContainer.invalidate();

                    // The ratio of displayed size to original bitmap size turns the bitmap-pixel
                    // coordinates into on-screen pixels, scaling each axis on its own.
                    allCoordinates = findDimensionListFrontImage((widthFullView / previousBitmapWidth), (heightFullView / previousBitmapHeight), coordinates);

                    float x0 = allCoordinates.X0;
                    float y0 = allCoordinates.Y0;
                    float x1 = allCoordinates.X1;
                    float y1 = allCoordinates.Y1;
                    float width = x1 - x0;
                    float height = y1 - y0;

                    // halfView becomes the box from (x0, y0) to (x1, y1). Its top-left corner is
                    // placed with margins, and the float values are cut to ints.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) height);
                    params.setMargins((int) x0, (int) y0, 0, 0);
                    halfView.setLayoutParams(params);

                    return true;
                }
            });
        }
    }

    /**
     * Splits the string on ":" and needs at least four numeric parts, otherwise get or parseFloat
     * throws. X values are multiplied by ratioWidth and Y values by ratioHeight. For example,
     * "100:50:300:250" with ratios 2 and 1.5 gives X0 200, Y0 75, X1 600, Y1 375, so halfView
     * becomes 400x300 at margin (200, 75).
     */
    Coordinates findDimensionListFrontImage( float ratioWidth, float ratioHeight,String coordinates)
    {
        List<String> array = Arrays.asList(coordinates.split(":"));

        Coordinates coordinate =new Coordinates();

        coordinate.X0 = Float.parseFloat(array.get(0)) * ratioWidth;
        coordinate.Y0 = Float.parseFloat(array.get(1)) * ratioHeight;
        coordinate.X1 = Float.parseFloat(array.get(2)) * ratioWidth;
        coordinate.Y1 = Float.parseFloat(array.get(3)) * ratioHeight;

        return  coordinate;
    }

    /**
     * Expects "#RRGGBB", reading two hex digits at each of offsets 1, 3 and 5. Each channel is
     * raised by 8% of itself, truncated and capped at 255. For example, "#C86432" gives 200+16,
     * 100+8 and 50+4, which returns "#d86c36".
     */
    public static String increaseColorRatio(String color)
    {
        Log.e("Color Code", "Color Code is:" + color);
        int R = (int) Long.parseLong(color.substring(1, 3), 16);
        int G = (int) Long.parseLong(color.substring(3, 5), 16);
        int B = (int) Long.parseLong(color.substring(5, 7), 16);
        Log.e("Color Code R G B", "R is:" + R + "\nG is:" + G + "\nB is:" + B);

        int r = (int) (R * 8 * 0.01);
        int g = (int) (G * 8 * 0.01);
        int b = (int) (B * 8 * 0.01);
        Log.e("Color Code r g b", "r is:" + r + "\ng is:" + g + "\nb is:" + b);

        R = R + r;
        G = G + g;
        B = B + b;

        if (R > 255)
            R = 255;

        if (G > 255)
            G = 255;

        if (B > 255)
            B = 255;

        Log.e("Color Code R G B", "R is:" + R + "\nG is:" + G + "\nB is:" + B);

        String Rr = Integer.toHexString(R);
        String Gg = Integer.toHexString(G);
        String Bb = Integer.toHexString(B);

        // toHexString gives a single digit for values under 16, so a leading zero keeps each
        // channel two characters long. The output digits are lowercase.
        if (Rr.length() != 2)
            Rr = "0"+Rr;

        if (Gg.length() != 2)
            Gg = "0"+Gg;

        if (Bb.length() != 2)
            Bb = "0"+Bb;

        Log.e("Color Code Rr Gg Bb", "Rr is:" + Rr + "\nGg is:" + Gg + "\nBb is:" + Bb);

        return "#"+ Rr+Gg+Bb;
    }

    /**
     * Same parsing as increaseColorRatio, but each channel is lowered by 5% of itself, truncated.
     * The result can never go below 0; the clamps only guard it. For example, "#C86432" gives
     * 200-10, 100-5 and 50-2 (2.5 truncated), which returns "#be5f30". The skin-colour tab uses
     * this to darken one layer.
     */
    public static String decreaseColorRatio(String color)
    {
        Log.e("Color Code","Color Code is:" + color);
        int R = (int) Long.parseLong(color.substring(1, 3), 16);
        int G = (int) Long.parseLong(color.substring(3, 5), 16);
        int B = (int) Long.parseLong(color.substring(5, 7), 16);
        Log.e("Color Code R G B","R is:"+R+"\nG is:"+G+"\nB is:"+B);

        int r = (int) (R*5*0.01);
        int g = (int) (G*5*0.01);
        int b = (int) (B*5*0.01);
        Log.e("Color Code r g b","r is:"+r+"\ng is:"+g+"\nb is:"+b);


        R = R - r;
        G = G - g;
        B = B - b;

        if (R <= 0)
            R = 0;

        if (G <= 0)
            G = 0;

        if (B <= 0)
            B = 0;

        Log.e("Color Code R G B","R is:"+R+"\nG is:"+G+"\nB is:"+B);

        String Rr = Integer.toHexString(R);
        String Gg = Integer.toHexString(G);
        String Bb = Integer.toHexString(B);

        if (Rr.length() != 2)
            Rr = "0"+Rr;

        if (Gg.length() != 2)
            Gg = "0"+Gg;

        if (Bb.length() != 2)
            Bb = "0"+Bb;

        Log.e("Color Code Rr Gg Bb", "Rr is:" + Rr + "\nGg is:" + Gg + "\nBb is:" + Bb);

        return "#"+ Rr+Gg+Bb;
    }

    /**
     * Acts 350 ms after the tap, choosing by the id of the tapped view: the back row opens the
     * close dialog, and the next row snapshots the avatar.
     */
    public void headerClick(final View view)
    {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (view.getId())
                {
                    case R.id.rlBack:
                        onBackPressed();
                        break;

                    case R.id.rlNext:

                        // The drawing cache is copied into a new ARGB_8888 bitmap before caching
                        // is turned off, because disabling the cache frees the cached bitmap.
                        mainContainer.setDrawingCacheEnabled(true);
                        mainContainer.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                        TransferUtil.saveBitmap = mainContainer.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
                        mainContainer.setDrawingCacheEnabled(false);

                        // Request code 100 is matched in onActivityResult.
                        startActivityForResult(new Intent(AvatarActivityMAN.this, SaveActivity.class), 100);

                        break;
                }

            }
        },350);
    }

    /** Progress Dialog **/
    public static Dialog progressDialog(Context context) {
        // Creates a full-screen, transparent, title-less dialog showing progress_layout. It is
        // non-cancelable, so callers must dismiss it themselves or add a key listener.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.progress_layout);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Reads the window's current attributes and applies them back unchanged.
        lp.copyFrom(window.getAttributes());
        window.setAttributes(lp);
        return dialog;
    }

    /**
     * Blocks the calling thread on the network, so it must not be called on the main thread. It
     * returns null if an IOException is thrown or the stream cannot be decoded.
     */
    public static Bitmap getBitmapFromURL(String src) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // SaveActivity returning result code 111 for request 100 closes this screen as well. Any
        // other result leaves it open.
        if (requestCode == 100 && resultCode == 111)
        {
            finish();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back asks for confirmation, and only the positive button finishes the activity. The
        // negative button has no listener, so it just closes the dialog.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("Do you want to close this page?")
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), null).show();
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment
    {
        private static final String ARG_SECTION_NUMBER = "section_number";

        public PlaceholderFragment()
        {
        }

        /**
         * The section number is the sub-category index, and onCreateView uses it to index every
         * per-sub-category array.
         */
        public static PlaceholderFragment newInstance(int sectionNumber)
        {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            View rootView = inflater.inflate(R.layout.fragment_avatar, container, false);
            GridView gridViewCategory = (GridView) rootView.findViewById(R.id.gridViewCategory);

            final int positionSubCate = getArguments().getInt(ARG_SECTION_NUMBER);

            // Sub-categories of type "Color" show colour swatches that tint layers. Every other
            // type shows thumbnails that replace layer images.
            if(CategoryActivity.categoryWork_MAN_.subCategoryType[positionSubCate].equals("Color"))
            {
                final GridViewColorAdapter gridViewColorAdapter = new GridViewColorAdapter(getActivity(), CategoryActivity.subCategory_MAN_SingletonList.get(positionSubCate).colorCode);
                gridViewCategory.setAdapter(gridViewColorAdapter);
                gridViewCategory.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
                    {
                        // Tints only the first layer of this sub-category, using MULTIPLY so the
                        // chosen colour darkens the image underneath.
                        viewList.get(CategoryActivity.categoryWork_MAN_.viewLayerPosition.get(positionSubCate)).setColorFilter(Color.parseColor(CategoryActivity.subCategory_MAN_SingletonList.get(positionSubCate).colorCode.get(position)), PorterDuff.Mode.MULTIPLY);

                        // Locale.ROOT keeps the upper-casing independent of the device language,
                        // so the name comparison gives the same result on every device.
                        if(CategoryActivity.categoryWork_MAN_.subCateName[positionSubCate].toUpperCase(java.util.Locale.ROOT).equals("SKIN COLOR"))
                        {
                            // skin color
                            for (int i = 0; i < CategoryActivity.categoryWork_MAN_.subNoOfLayer.length; i++)
                            {
                                // For each sub-category with exactly "3" layers, the layer at
                                // offset 1 gets the picked colour and the layer at offset 0 gets
                                // the 5% darker colour from decreaseColorRatio.
                                if(CategoryActivity.categoryWork_MAN_.subNoOfLayer[i].equals("3"))
                                {
                                    viewList.get(CategoryActivity.categoryWork_MAN_.viewLayerPosition.get(i) + 1).setColorFilter(Color.parseColor(CategoryActivity.subCategory_MAN_SingletonList.get(positionSubCate).colorCode.get(position)), PorterDuff.Mode.MULTIPLY);
                                    viewList.get(CategoryActivity.categoryWork_MAN_.viewLayerPosition.get(i) + 0).setColorFilter(Color.parseColor(decreaseColorRatio(CategoryActivity.subCategory_MAN_SingletonList.get(positionSubCate).colorCode.get(position))), PorterDuff.Mode.MULTIPLY);
                                }
                            }
                        }

                    }
                });
            }
            else
            {
                final GridViewImageAdapter gridViewImageAdapter = new GridViewImageAdapter(getActivity(), CategoryActivity.subCategory_MAN_SingletonList.get(positionSubCate).thumbImageURL);
                gridViewCategory.setAdapter(gridViewImageAdapter);
                gridViewCategory.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
                    {
                        // The chosen item's main image field holds comma-separated URLs, one per
                        // layer. URL i goes into the layer at viewLayerPosition + i.
                        List<String> array = Arrays.asList(CategoryActivity.subCategory_MAN_SingletonList.get(positionSubCate).mainImageURL.get(position).split(","));

                        for (int i = 0; i < array.size(); i++)
                        {
                            // Progress Dialog
                            final Dialog dialog = progressDialog(getActivity());
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
                            {
                                @Override
                                public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent)
                                {
                                    if(i == KeyEvent.KEYCODE_BACK)
                                    {
                                        dialog.dismiss();
                                    }
                                    return false;
                                }
                            });
                            dialog.show();

                            // Uses the layer's current drawable as the placeholder, so the old
                            // image stays visible until the new one loads. One dialog is shown per
                            // URL and closed by the callback.
                            Picasso.with(getActivity()).load(array.get(i)).placeholder(viewList.get(CategoryActivity.categoryWork_MAN_.viewLayerPosition.get(positionSubCate) + i).getDrawable()).into(viewList.get(CategoryActivity.categoryWork_MAN_.viewLayerPosition.get(positionSubCate) + i), new com.squareup.picasso.Callback() {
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

    public class SectionsPagerAdapter extends FragmentPagerAdapter
    {
        public SectionsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            return PlaceholderFragment.newInstance(position);
        }

        @Override
        public int getCount()
        {
            // One page per sub-category name. The titles come from the same array, so the tab
            // order follows the sub-category indices.
            return CategoryActivity.categoryWork_MAN_.subCateName.length;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return CategoryActivity.categoryWork_MAN_.subCateName[position];
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity's resume and pause to the banner AdView so it follows the activity
        // lifecycle.
        adView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adView.pause();
    }
}
