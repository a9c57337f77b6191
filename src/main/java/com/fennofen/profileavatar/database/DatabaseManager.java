/*
 * Keeps one shared SQLiteHelper and lends out a single writable database that is
 * reference-counted. It is opened on the first openDatabase call and closed when every opener has
 * called closeDatabase. initializeInstance must run before getInstance, which throws otherwise.
 * The remaining methods pass the caller's database handle straight to the helper. Every instance
 * method is synchronized on the same object, so no two of them run at once.
 */
package com.fennofen.profileavatar.database;

import android.database.sqlite.SQLiteDatabase;

import com.fennofen.profileavatar.subCategory.CategoryWork;
import com.fennofen.profileavatar.subCategory.SubCategorySingleton;

import java.util.ArrayList;

public class DatabaseManager {
    private static DatabaseManager instance;

    public static SQLiteHelper mDatabaseHelper;

    private Integer mOpenCounter = 0;

    private SQLiteDatabase mDatabase;

    /**
     * Only the first call creates the instance and stores the helper. Later calls, even with a
     * different helper, change neither.
     */
    public static synchronized void initializeInstance(SQLiteHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            mDatabaseHelper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return instance;
    }
    /**
     * The handle is fetched only on the 0 to 1 step. For example, a second caller moves the count
     * from 1 to 2 and gets the same handle back without reopening.
     */
    public synchronized SQLiteDatabase openDatabase() {
        mOpenCounter += 1;
        if (mOpenCounter == 1) {
            mDatabase = mDatabaseHelper.getWritableDatabase();
        }
        return mDatabase;
    }
    /**
     * Each open needs exactly one matching close. Going from 2 to 1 keeps the handle open, and
     * only going from 1 to 0 closes it for every holder.
     */
    public synchronized void closeDatabase() {
        mOpenCounter -= 1;
        if (mOpenCounter == 0) {
            mDatabase.close();
        }
    }
    /**
     * Expects a handle from openDatabase. Category rows and their image rows are written in one
     * call, so they stay paired by index.
     */
    public synchronized void insertCate_SubCateData(SQLiteDatabase db, CategoryWork categoryWork, String CATE_TABLE_NAME,
                                                    ArrayList<SubCategorySingleton> subCategory_SingletonList,
                                                    String SUBCATE_TABLE_NAME) {
        mDatabaseHelper.insertData(db, categoryWork, CATE_TABLE_NAME, subCategory_SingletonList, SUBCATE_TABLE_NAME);
    }

    public synchronized CategoryWork retrieveCategoryData(SQLiteDatabase db, String CATEGORY_TYPE) {
        return mDatabaseHelper.retrieveCateData(db,CATEGORY_TYPE);
    }
    public synchronized ArrayList<SubCategorySingleton> retrieveSubCategoryData(SQLiteDatabase db, String SUB_CATEGORY_TYPE,
                                                                                CategoryWork categoryWork) {
        return mDatabaseHelper.retrieveSubCateData(db, SUB_CATEGORY_TYPE, categoryWork);
    }
    public synchronized void dropTableMan(SQLiteDatabase db){
        mDatabaseHelper.dropTableManCategory(db);
    }

    public synchronized void dropTableWomen(SQLiteDatabase db){
        mDatabaseHelper.dropTableWomenCategory(db);
    }
}
