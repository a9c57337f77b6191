/*
 * Creates and fills four SQLite tables in which every column is VARCHAR: a Man and a Women
 * category table, each with its own sub-category table. insertData writes one category row per
 * index of CategoryWork's parallel arrays, plus one sub row per image keyed by that category's
 * SubCategoryId. retrieveCateData rebuilds those arrays from a category table. retrieveSubCateData
 * then queries the sub table once per id of the CategoryWork it is given, so it depends on the
 * category data being read first. The drop methods empty one pair of tables by dropping it and
 * calling onCreate again.
 */
package com.fennofen.profileavatar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennofen.profileavatar.subCategory.CategoryWork;
import com.fennofen.profileavatar.subCategory.SubCategorySingleton;

import java.util.ArrayList;

public class SQLiteHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "SQLiteDatabase.db";

    private static final int DATABASE_VERSION = 1;
    public final String TABLE_MAN = "ManCategory";
    public final String TABLE_WOMEN = "WomenCategory";
    public final String TABLE_MAN_SUB_CATE = "ManSubCategory";
    public final String TABLE_WOMEN_SUB_CATE = "WomenSubCategory";

    /**
     * insertData writes and retrieveCateData reads these columns by index 0 to 6. SELECT * returns
     * them in this declared order, so reordering the array shifts every value read back.
     */
    private String[] CATEGORY_COLUMN_NAMELIST = {"CategoryName","SubCategoryId",
            "Layer_Position", "ViewType", "CategoryType", "NoOfLayer", "ImageName"};

    /**
     * Index 0 links each sub row to a category's SubCategoryId. retrieveSubCateData selects
     * indexes 1 to 3 and reads them back as cursor columns 0 to 2.
     */
    private String[] SUB_CATEGORY_COLUMN_NAMELIST = {"SubCateId", "ImageName", "ImageThumb", "ColorCode"};

    public SQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Every statement uses IF NOT EXISTS, so the drop methods can rerun this after removing only
     * two tables without failing on the two that still exist.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String command_SqlQuery_Man = "CREATE TABLE IF NOT EXISTS "+TABLE_MAN;
        String command_SqlQuery_Women = "CREATE TABLE IF NOT EXISTS "+TABLE_WOMEN;
        String command_SqlQuery_ColumnName = "";
        // Builds the clause piece by piece: the first column opens the parenthesis, the rest are
        // prefixed with a comma, and the last closes it. For the sub columns the result is " (
        // SubCateId VARCHAR, ImageName VARCHAR, ImageThumb VARCHAR, ColorCode VARCHAR);".
        for( int i = 0; i < CATEGORY_COLUMN_NAMELIST.length; i++ ){
            if(i==0)
                command_SqlQuery_ColumnName += (" ( " + CATEGORY_COLUMN_NAMELIST[i] + " VARCHAR");
            else
                command_SqlQuery_ColumnName += (", " + CATEGORY_COLUMN_NAMELIST[i] + " VARCHAR");

            if(i == CATEGORY_COLUMN_NAMELIST.length-1)
                command_SqlQuery_ColumnName += ");";
        }
        // Both category tables share one column clause, so they always have the same layout.
        sqLiteDatabase.execSQL(command_SqlQuery_Man + command_SqlQuery_ColumnName);
        sqLiteDatabase.execSQL(command_SqlQuery_Women + command_SqlQuery_ColumnName);

        // The Man variable is reused here to hold the sub-category table statement.
        command_SqlQuery_Man = "CREATE TABLE IF NOT EXISTS "+TABLE_MAN_SUB_CATE;
        command_SqlQuery_ColumnName = "";
        for( int i = 0; i < SUB_CATEGORY_COLUMN_NAMELIST.length; i++ ){
            if(i==0)
                command_SqlQuery_ColumnName += (" ( " + SUB_CATEGORY_COLUMN_NAMELIST[i] + " VARCHAR");
            else
                command_SqlQuery_ColumnName += (", " + SUB_CATEGORY_COLUMN_NAMELIST[i] + " VARCHAR");

            if(i == SUB_CATEGORY_COLUMN_NAMELIST.length-1)
                command_SqlQuery_ColumnName += ");";
        }
        sqLiteDatabase.execSQL(command_SqlQuery_Man + command_SqlQuery_ColumnName);

        command_SqlQuery_Man = "CREATE TABLE IF NOT EXISTS "+TABLE_WOMEN_SUB_CATE;
        command_SqlQuery_ColumnName = "";
        for( int i = 0; i < SUB_CATEGORY_COLUMN_NAMELIST.length; i++ ){
            if(i==0)
                command_SqlQuery_ColumnName += (" ( " + SUB_CATEGORY_COLUMN_NAMELIST[i] + " VARCHAR");
            else
                command_SqlQuery_ColumnName += (", " + SUB_CATEGORY_COLUMN_NAMELIST[i] + " VARCHAR");

            if(i == SUB_CATEGORY_COLUMN_NAMELIST.length-1)
                command_SqlQuery_ColumnName += ");";
        }
        sqLiteDatabase.execSQL(command_SqlQuery_Man + command_SqlQuery_ColumnName);
    }

    /**
     * Any version change discards all stored rows and recreates empty tables.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_MAN);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_WOMEN);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_MAN_SUB_CATE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_WOMEN_SUB_CATE);
        onCreate(sqLiteDatabase);
    }
    /**
     * Removes only the Man pair. onCreate recreates it empty and leaves the Women tables and their
     * rows alone.
     */
    public void dropTableManCategory(SQLiteDatabase sqLiteDatabase){
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_MAN);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_MAN_SUB_CATE);
        onCreate(sqLiteDatabase);
    }

    public void dropTableWomenCategory(SQLiteDatabase sqLiteDatabase){
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_WOMEN);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_WOMEN_SUB_CATE);
        onCreate(sqLiteDatabase);
    }

    /**
     * The seven CategoryWork arrays are parallel, and the loop length comes from subCateName. Each
     * index i therefore becomes one row, and the other arrays must be at least as long.
     */
    public void insertData(SQLiteDatabase db, CategoryWork categoryWork, String TABLE_NAME,
                           ArrayList<SubCategorySingleton> subCategory_SingletonList,
                           String SUB_TABLE_NAME){
        ContentValues values = new ContentValues();
        ContentValues subValues;
        for(int i = 0; i < categoryWork.subCateName.length; i++){
            values.clear();
            values.put(CATEGORY_COLUMN_NAMELIST[0], categoryWork.subCateName[i]);
            values.put(CATEGORY_COLUMN_NAMELIST[1], categoryWork.subCateId[i]);
            values.put(CATEGORY_COLUMN_NAMELIST[2], categoryWork.subLayerPosition[i]);
            values.put(CATEGORY_COLUMN_NAMELIST[3], categoryWork.subCateViewType[i]);
            values.put(CATEGORY_COLUMN_NAMELIST[4], categoryWork.subCategoryType[i]);
            values.put(CATEGORY_COLUMN_NAMELIST[5], categoryWork.subNoOfLayer[i]);
            values.put(CATEGORY_COLUMN_NAMELIST[6], categoryWork.subDemoImage[i]);
            db.insert(TABLE_NAME, null, values);
        }

        // Entry i of the list is paired with categoryWork.subCateId[i], so the list must follow
        // category order. Inside an entry, the three lists are read at the same j. An entry with 3
        // image URLs yields 3 rows that share one SubCateId.
        for( int i = 0; i < subCategory_SingletonList.size(); i++ ){
            for( int j = 0; j < subCategory_SingletonList.get(i).mainImageURL.size(); j++ ){
                subValues = new ContentValues();
                subValues.clear();
                subValues.put(SUB_CATEGORY_COLUMN_NAMELIST[0], categoryWork.subCateId[i]);
                subValues.put(SUB_CATEGORY_COLUMN_NAMELIST[1], subCategory_SingletonList.get(i).mainImageURL.get(j));
                subValues.put(SUB_CATEGORY_COLUMN_NAMELIST[2], subCategory_SingletonList.get(i).thumbImageURL.get(j));
                subValues.put(SUB_CATEGORY_COLUMN_NAMELIST[3], subCategory_SingletonList.get(i).colorCode.get(j));
                db.insert(SUB_TABLE_NAME, null, subValues);
            }
        }

    }
    /**
     * The table name is concatenated into the SQL, so callers pass one of the table constants.
     * Every array is sized to the row count. An empty table gives zero-length arrays and skips the
     * loop.
     */
    public CategoryWork retrieveCateData(SQLiteDatabase db, String TABLE_NAME){
        String raw_query = "SELECT * FROM "+ TABLE_NAME;
        Cursor cursor = db.rawQuery(raw_query, null);
        String[] subCateName = new String[cursor.getCount()];
        String[] subCateId = new String[cursor.getCount()];
        String[] subLayerPosition = new String[cursor.getCount()];
        String[] subCateViewType = new String[cursor.getCount()];
        String[] subCategoryType = new String[cursor.getCount()];
        String[] subNoOfLayer = new String[cursor.getCount()];
        String[] subDemoImage = new String[cursor.getCount()];

        if(cursor.moveToFirst()){
            // The cursor position, which starts at 0, is used as the array index, so row n fills
            // slot n of all seven arrays.
            do{
                //NAMELIST[0] = subCateName[i], NAMELIST[1] = subCateId[i],
               // NAMELIST[2] = subLayerPosition[i], NAMELIST[3] = subCateViewType[i],
               // NAMELIST[4] = subCategoryType[i], NAMELIST[5] = subNoOfLayer[i], NAMELIST[6] = subDemoImage[i]
                subCateName[cursor.getPosition()] = (cursor.getString(0));
                subCateId[cursor.getPosition()] = (cursor.getString(1));
                subLayerPosition[cursor.getPosition()] = (cursor.getString(2));
                subCateViewType[cursor.getPosition()] = (cursor.getString(3));
                subCategoryType[cursor.getPosition()] = (cursor.getString(4));
                subNoOfLayer[cursor.getPosition()] = (cursor.getString(5));
                subDemoImage[cursor.getPosition()] = (cursor.getString(6));
            }while(cursor.moveToNext());
        }
        cursor.close();
        CategoryWork categoryWork = new CategoryWork();
        categoryWork.subCateName = subCateName;
        categoryWork.subCateId = subCateId;
        categoryWork.subLayerPosition = subLayerPosition;
        categoryWork.subCateViewType = subCateViewType;
        categoryWork.subCategoryType = subCategoryType;
        categoryWork.subNoOfLayer = subNoOfLayer;
        categoryWork.subDemoImage = subDemoImage;
        // Called only after all seven arrays are assigned.
        categoryWork.createViewLayerPosition();

        return categoryWork;
    }

    /**
     * Runs one query per subCateId and adds exactly one entry per id, in the same order. An id
     * with no matching rows still gets an entry with empty lists, so list index i lines up with
     * category index i.
     */
    public ArrayList<SubCategorySingleton> retrieveSubCateData(SQLiteDatabase db, String SUB_TABLE, CategoryWork categoryWork){
        String raw_query;
        Cursor cursor;
        ArrayList<SubCategorySingleton> subCategory_SingletonList = new ArrayList<>();

        for( int i = 0; i < categoryWork.subCateId.length; i++ ){
            raw_query = "SELECT "+SUB_CATEGORY_COLUMN_NAMELIST[1]+", "+
                    SUB_CATEGORY_COLUMN_NAMELIST[2]+
                    ", "+ SUB_CATEGORY_COLUMN_NAMELIST[3] + " FROM "+ SUB_TABLE +
                    " WHERE "+ SUB_CATEGORY_COLUMN_NAMELIST[0] + "=?";
            // The id is passed as a bound argument rather than concatenated into the SQL.
            cursor = db.rawQuery(raw_query, new String[]{String.valueOf(categoryWork.subCateId[i])});
            SubCategorySingleton subCategorySingleton = new SubCategorySingleton();
            if(cursor.moveToFirst()){
                do{
                    // Cursor columns 0 to 2 follow the select order ImageName, ImageThumb,
                    // ColorCode, so the three lists grow together.
                    subCategorySingleton.mainImageURL.add(cursor.getString(0));
                    subCategorySingleton.thumbImageURL.add(cursor.getString(1));
                    subCategorySingleton.colorCode.add(cursor.getString(2));


                }while (cursor.moveToNext());
            }
            // Each cursor is closed before the next id's query opens a new one.
            cursor.close();
            subCategory_SingletonList.add(subCategorySingleton);

        }

        return subCategory_SingletonList;
    }
}
