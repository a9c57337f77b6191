/*
 * Shows a two-category chooser with a side navigation drawer, and makes sure each category's
 * sub-category data is in memory before opening its avatar screen. A tap on a category goes one of
 * three ways. If the static list is already loaded, the screen opens at once. If the local SQLite
 * table has rows, apiVersion_* asks the server for its API version: when it is not newer than the
 * version kept in SharedPreferences, the data is read back from the database; otherwise the tables
 * are dropped and the data is downloaded again. If the table is empty, categoryApiWork downloads
 * the category count, subCategoryApiWork* then fetches one sub-category per id and stores the
 * result, and each stage hands control back to the UI thread through myHandler.
 */
package com.fennofen.profileavatar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fennofen.profileavatar.database.DatabaseManager;
import com.fennofen.profileavatar.helper.NetworkOperating;
import com.fennofen.profileavatar.parser.ApiVersionParser;
import com.fennofen.profileavatar.parser.CategoryParser;
import com.fennofen.profileavatar.parser.SubCategoryParser;
import com.fennofen.profileavatar.subCategory.CategoryWork;
import com.fennofen.profileavatar.subCategory.SubCategorySingleton;

import java.util.ArrayList;

public class CategoryActivity extends Activity {
    DrawerLayout drawer;
    NavigationView nav_view;

    /**
     * These are static, so they outlive this activity instance; null means the data has not been
     * loaded in this process, and categoryClick tests exactly that to skip loading on later taps.
     */
    static ArrayList<SubCategorySingleton> subCategory_MAN_SingletonList;
    static ArrayList<SubCategorySingleton> subCategory_WOMEN_SingletonList;

    /**
     * apiVersion_* assigns these from the database, and subCategoryApiWork* indexes their
     * subCateId arrays, so they must be set before the sub-category stage runs.
     */
    public static CategoryWork categoryWork_MAN_, categoryWork_WOMEN_;
    private ProgressDialog progress;

    /**
     * Created during construction on the main thread, so anything posted to it runs on the UI
     * thread. updateRunnable is replaced by each stage before that stage's worker starts, and the
     * worker posts whichever runnable is current when it finishes.
     */
    private Handler myHandler = new Handler();
    private Runnable updateRunnable;
    /**
     * Passed to CategoryParser and compared in categoryApiWork's callback; any tag other than
     * categoryManTAG takes the women branch.
     */
    private int categoryManTAG = 1, categoryWomenTAG = 2;
    /**
     * Written by the worker thread and read by the UI callback; categoryApiWork resets it to 0 so
     * a failed count (zero or below) leaves 0 and ends the chain.
     */
    private int cateLength;

    SQLiteDatabase sqLiteDatabase;

    /**
     * Read once in onCreate with a default of 1; apiVersion_* compares the server's version
     * against these values.
     */
    int apiVersionMAN, apiVersionWOMEN;
    SharedPreferences sharedPreferences;

    static InterstitialAd interstitialAd;
    AdRequest adRequestInterstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, which is why the window flags
        // are set first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.usenavigation);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        apiVersionMAN = sharedPreferences.getInt("ApiVersionMAN", 1);
        apiVersionWOMEN = sharedPreferences.getInt("ApiVersionWOMEN", 1);
        sqLiteDatabase = DatabaseManager.getInstance().openDatabase();

        // One dialog is reused for every load: categoryClick shows it as non-cancelable, and the
        // end of each load chain dismisses it.
        progress = new ProgressDialog(CategoryActivity.this);

        //Interstitial ad
        interstitialAd = new InterstitialAd(CategoryActivity.this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        adRequestInterstitial = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequestInterstitial);


        //NavigationView
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        nav_view = (NavigationView) findViewById(R.id.nav_view);

        // Returning true marks the tapped item as handled whichever case ran; each case closes the
        // drawer before starting the external activity.
        nav_view.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_moreapp:
                        drawer.closeDrawer(GravityCompat.START);

                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));
                        } catch (ActivityNotFoundException ex) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer")));

                        }
                        break;

                    case R.id.nav_privacypolicy:
                        drawer.closeDrawer(GravityCompat.START);

                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/"));
                        startActivity(browserIntent);
                        break;

                    case R.id.nav_feedback:
                        drawer.closeDrawer(GravityCompat.START);

                        // ACTION_SEND with the message/rfc822 type limits the chooser to apps that
                        // handle email, and createChooser always shows the picker instead of a
                        // remembered default.
                        Intent email = new Intent(Intent.ACTION_SEND);
                        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
                        email.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
                        email.setType("message/rfc822");
                        startActivity(Intent.createChooser(email, "Select Email Client"));
                        break;

                    case R.id.nav_rateus:
                        drawer.closeDrawer(GravityCompat.START);

                        // The market scheme opens the store app directly; if no app handles it,
                        // ActivityNotFoundException drops through to the web address built from
                        // the same package name.
                        String appPackageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                        break;

                    case R.id.nav_invitefriend:
                        drawer.closeDrawer(GravityCompat.START);

                        // The shared text is built from the app name resource plus a store address
                        // ending in this app's package name.
                        String shareBody = "I just love " + getResources().getString(R.string.app_name) + " App and hope you will love it too. \n https://play.google.com/store/apps/details?id=" + getPackageName();
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(sharingIntent, "Share App Via"));
                        break;
                }
                return true;
            }
        });


        // Obtain the shared Tracker instance.
        Controller application = (Controller) getApplication();
        Tracker t = application.getTracker(Controller.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);


        t.setScreenName("Choose Category Screen");
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * Back closes an open drawer first; only when the drawer is closed does the rate dialog
     * appear. Exit and LATER both clear the static ad and finish, while OK opens the store and
     * leaves the activity running.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            new AlertDialog.Builder(CategoryActivity.this)
                    .setTitle("Rate this app")
                    .setMessage("If you enjoy using this app, please rate us!")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String appPackageName = getPackageName();
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    })
                    .setNeutralButton("Exit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            interstitialAd = null;
                            finish();
                        }
                    })
                    .setNegativeButton("LATER", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            interstitialAd = null;
                            finish();
                        }
                    })
                    .show();

        }
    }

    /**
     * Takes a View parameter so it can be bound as a click handler; it only opens the drawer from
     * the start edge.
     */
    public void menuBarClick(View view) {
        drawer.openDrawer(GravityCompat.START);
    }

    /**
     * Worked cases for the men button: on a first launch with network, a null list and an empty
     * ManCategory table, categoryApiWork(1) runs; a second tap in the same process finds the list
     * set and opens AvatarActivityMAN at once; on a later launch, when the table has rows,
     * apiVersion_MAN runs.
     */
    public void categoryClick(View view) {
        switch (view.getId()) {
            case R.id.manCategory:
                // The cursor is used only for getCount, and it is closed after every branch at the
                // end of this case.
                Cursor cursor_MAN_ = sqLiteDatabase.rawQuery("SELECT * FROM ManCategory", null);
                // The network test comes first, so even already-loaded data is not opened while
                // offline; the alert is shown instead.
                if (NetworkOperating.isNetworkAvailable(CategoryActivity.this)) {
                    if (subCategory_MAN_SingletonList != null)
                        startActivity(new Intent(CategoryActivity.this, AvatarActivityMAN.class));
                    else {
                        if (cursor_MAN_.getCount() != 0) {
                            progress.setMessage("Please wait it will take few seconds...");
                            progress.setCancelable(false);
                            progress.show();

                            apiVersion_MAN();
                        } else {
                            progress.setMessage("Please wait it will take few seconds...");
                            progress.setCancelable(false);
                            progress.show();

                            categoryApiWork(categoryManTAG);
                        }
                    }
                } else {
                    // A null listener on OK means the button only dismisses the alert.
                    new AlertDialog.Builder(CategoryActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage("No internet connection!")
                            .setPositiveButton("OK", null)
                            .show();
                }
                cursor_MAN_.close();
                break;

            case R.id.womenCategory:
                // Mirrors the men case, using the WomenCategory table, the women list and
                // AvatarActivityWOMEN.
                Cursor cursor_WOMEN_ = sqLiteDatabase.rawQuery("SELECT * FROM WomenCategory", null);
                if (NetworkOperating.isNetworkAvailable(CategoryActivity.this)) {
                    if (subCategory_WOMEN_SingletonList != null)
                        startActivity(new Intent(CategoryActivity.this, AvatarActivityWOMEN.class));
                    else {
                        if (cursor_WOMEN_.getCount() != 0) {
                            progress.setMessage("Please wait it will take few seconds...");
                            progress.setCancelable(false);
                            progress.show();

                            apiVersion_WOMEN();
                        } else {
                            progress.setMessage("Please wait it will take few seconds...");
                            progress.setCancelable(false);
                            progress.show();
                            categoryApiWork(categoryWomenTAG);
                        }
                    }
                } else {
                    new AlertDialog.Builder(CategoryActivity.this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage("No internet connection!")
                            .setPositiveButton("OK", null)
                            .show();
                }
                cursor_WOMEN_.close();
                break;
        }
    }


    /**
     * synchronized covers only building and starting the worker on the calling thread; the parsing
     * itself runs outside that lock on the new thread.
     */
    private synchronized void categoryApiWork(final int categoryTAG) {
        cateLength = 0;
        Thread worker = new Thread(new Runnable() {
            public void run() {
                CategoryParser parser = new CategoryParser();
                // A positive count is kept in cateLength; zero or a negative result leaves the
                // reset value 0, and the callback treats that as failure.
                int categoryLength = parser.getCategoryName(CategoryActivity.this, categoryTAG);
                if (categoryLength > 0) {
                    cateLength = categoryLength;
                }
                myHandler.post(updateRunnable);
            }
        });

        // Assigned before worker.start(), so the worker is certain to see and post this runnable
        // rather than the one from an earlier stage.
        updateRunnable = new Runnable() {
            public void run() {
                // The network is checked again because the first request took time. When the count
                // is 0 or the device is offline, the dialog is dismissed and the list stays null,
                // so the next tap starts over.
                if (cateLength > 0 && NetworkOperating.isNetworkAvailable(CategoryActivity.this)) {
                    if (categoryTAG == categoryManTAG)
                        subCategoryApiWorkMAN(cateLength);
                    else
                        subCategoryApiWorkWOMEN(cateLength);
                } else {
                    progress.dismiss();
                }
            }
        };
        worker.start();
    }

    /**
     * Issues one parser request per index, one after another, for example a count of 5 reads
     * subCateId[0] through subCateId[4], and collects the results in a local list before
     * publishing it.
     */
    private synchronized void subCategoryApiWorkMAN(final int loopLength) {
        Thread worker = new Thread(new Runnable() {
            public void run() {
                SubCategoryParser parser = new SubCategoryParser();
                ArrayList<SubCategorySingleton> serverSubCategories = new ArrayList<SubCategorySingleton>();
                for (int i = 0; i < loopLength; i++) {
                    serverSubCategories.add(parser.getSubCategoryLink(CategoryActivity.this, categoryWork_MAN_.subCateId[i]));
                }
                // The loop adds one entry per iteration, so the list is non-empty whenever
                // loopLength is positive, which categoryApiWork guarantees; the static list is
                // then set and both tables are written.
                if (serverSubCategories.size() > 0) {
                    subCategory_MAN_SingletonList = serverSubCategories;
                    DatabaseManager.getInstance().insertCate_SubCateData(sqLiteDatabase, categoryWork_MAN_, "ManCategory", subCategory_MAN_SingletonList, "ManSubCategory");
                }
                myHandler.post(updateRunnable);
            }
        });

        updateRunnable = new Runnable() {
            public void run() {
                // Runs on the UI thread; it opens the avatar screen first and then dismisses the
                // dialog.
                if (subCategory_MAN_SingletonList.size() > 0) {
                    startActivity(new Intent(CategoryActivity.this, AvatarActivityMAN.class));
                    progress.dismiss();
                }
            }
        };
        worker.start();
    }

    /**
     * Same two steps as the men version, reading categoryWork_WOMEN_ and writing the WomenCategory
     * and WomenSubCategory tables.
     */
    private synchronized void subCategoryApiWorkWOMEN(final int loopLength) {
        Thread worker = new Thread(new Runnable() {
            public void run() {
                SubCategoryParser parser = new SubCategoryParser();
                ArrayList<SubCategorySingleton> serverSubCategories = new ArrayList<SubCategorySingleton>();
                for (int i = 0; i < loopLength; i++) {
                    serverSubCategories.add(parser.getSubCategoryLink(CategoryActivity.this, categoryWork_WOMEN_.subCateId[i]));
                }
                if (serverSubCategories.size() > 0) {
                    subCategory_WOMEN_SingletonList = serverSubCategories;
                    DatabaseManager.getInstance().insertCate_SubCateData(sqLiteDatabase, categoryWork_WOMEN_, "WomenCategory", subCategory_WOMEN_SingletonList, "WomenSubCategory");
                }
                myHandler.post(updateRunnable);
            }
        });

        updateRunnable = new Runnable() {
            public void run() {
                if (subCategory_WOMEN_SingletonList.size() > 0) {
                    startActivity(new Intent(CategoryActivity.this, AvatarActivityWOMEN.class));
                    progress.dismiss();
                }
            }
        };
        worker.start();
    }


    /**
     * Example: stored version 1 and server version 1, the data is read from ManCategory and
     * ManSubCategory; server version 2, the men tables are dropped, 2 is saved, and the data is
     * downloaded again.
     */
    private synchronized void apiVersion_MAN() {
        new Thread(new Runnable() {
            public void run() {
                ApiVersionParser apiVersionParser = new ApiVersionParser();
                int currentApiVersion = apiVersionParser.getApiVersion(CategoryActivity.this);
                // Not newer means equal or lower, so a server that reports an older version still
                // leaves the local data in use.
                if (currentApiVersion <= apiVersionMAN) {
                    categoryWork_MAN_ = DatabaseManager.getInstance().retrieveCategoryData(sqLiteDatabase, "ManCategory");
                    subCategory_MAN_SingletonList = DatabaseManager.getInstance().retrieveSubCategoryData(sqLiteDatabase, "ManSubCategory", categoryWork_MAN_);
                    if (subCategory_MAN_SingletonList.size() > 0)
                        startActivity(new Intent(CategoryActivity.this, AvatarActivityMAN.class));
                    progress.dismiss();
                } else {
                    DatabaseManager.getInstance().dropTableMan(sqLiteDatabase);
                    // commit writes synchronously on this worker thread, so the new version is
                    // saved before the download starts.
                    sharedPreferences.edit().putInt("ApiVersionMAN", currentApiVersion).commit();
                    // Called from this worker thread; categoryApiWork starts its own worker and
                    // reaches the UI thread again through myHandler.
                    categoryApiWork(categoryManTAG);
                }
            }
        }).start();
    }


    /**
     * Mirrors apiVersion_MAN for the women tables, the ApiVersionWOMEN preference and
     * AvatarActivityWOMEN.
     */
    private synchronized void apiVersion_WOMEN() {
        new Thread(new Runnable() {
            public void run() {
                ApiVersionParser apiVersionParser = new ApiVersionParser();
                int currentApiVersion = apiVersionParser.getApiVersion(CategoryActivity.this);
                if (currentApiVersion <= apiVersionWOMEN) {
                    categoryWork_WOMEN_ = DatabaseManager.getInstance().retrieveCategoryData(sqLiteDatabase, "WomenCategory");
                    subCategory_WOMEN_SingletonList = DatabaseManager.getInstance().retrieveSubCategoryData(sqLiteDatabase, "WomenSubCategory", categoryWork_WOMEN_);
                    if (subCategory_WOMEN_SingletonList.size() > 0)
                        startActivity(new Intent(CategoryActivity.this, AvatarActivityWOMEN.class));
                    progress.dismiss();
                } else {
                    DatabaseManager.getInstance().dropTableWomen(sqLiteDatabase);
                    sharedPreferences.edit().putInt("ApiVersionWOMEN", currentApiVersion).commit();
                    categoryApiWork(categoryWomenTAG);
                }
            }
        }).start();
    }


}
