package com.cyriren.passwifi.traffic.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The data-usage database: one row per app and day in TABLE_DAY, traffic in KB, times in seconds
 * (time_date is the day's local midnight).
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "data_usage.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_DAY = "table_day";
    private static final String ID = "id";
    private static final String UID = "uid";
    private static final String PACKAGE_NAME = "package_name";
    private static final String TIME_UPDATE = "time_update";
    private static final String TIME_DATE = "time_date";
    private static final String TOTAL_DOWNLOAD_DAY = "total_download_day";
    private static final String TOTAL_UPLOAD_DAY = "total_upload_day";
    private static final String POINT_DOWNLOAD_DAY = "point_download_day";
    private static final String POINT_UPLOAD_DAY = "point_upload_day";
    private static final String TOTAL_MOBILE_DOWNLOAD_DAY = "total_mobile_download_day";
    private static final String TOTAL_MOBILE_UPLOAD_DAY = "total_mobile_upload_day";
    private static final String POINT_MOBILE_DOWNLOAD_DAY = "point_mobile_download_day";
    private static final String POINT_MOBILE_UPLOAD_DAY = "point_mobile_upload_day";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_DAY + " ("
                + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + UID + " INTEGER, "
                + PACKAGE_NAME + " TEXT, "
                + TIME_UPDATE + " INTEGER, "
                + TIME_DATE + " INTEGER, "
                + TOTAL_DOWNLOAD_DAY + " INTEGER, "
                + TOTAL_UPLOAD_DAY + " INTEGER, "
                + POINT_DOWNLOAD_DAY + " INTEGER, "
                + POINT_UPLOAD_DAY + " INTEGER, "
                + TOTAL_MOBILE_DOWNLOAD_DAY + " INTEGER, "
                + TOTAL_MOBILE_UPLOAD_DAY + " INTEGER, "
                + POINT_MOBILE_DOWNLOAD_DAY + " INTEGER, "
                + POINT_MOBILE_UPLOAD_DAY + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DAY);
        onCreate(db);
    }

    /**
     * timeDate != 0: the stored rows of that day, whole (with id and points).
     * Otherwise: the rows whose time_date lies from dayFirst to dayLast inclusive, one item per uid
     * with its four totals summed (id and points left 0, time_date the latest day found).
     */
    public ArrayList<AppDataUsageDayItem> getListItem(int timeDate, int dayFirst, int dayLast) {
        ArrayList<AppDataUsageDayItem> listItem = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        try {
            if (timeDate != 0) {
                cursor = db.query(TABLE_DAY, null, TIME_DATE + " = ?",
                        new String[]{String.valueOf(timeDate)}, null, null, ID);
                while (cursor.moveToNext()) {
                    AppDataUsageDayItem item = new AppDataUsageDayItem();
                    item.setId(cursor.getInt(cursor.getColumnIndex(ID)));
                    item.setUid(cursor.getInt(cursor.getColumnIndex(UID)));
                    item.setPackage_name(cursor.getString(cursor.getColumnIndex(PACKAGE_NAME)));
                    item.setTime_update(cursor.getInt(cursor.getColumnIndex(TIME_UPDATE)));
                    item.setTime_date(cursor.getInt(cursor.getColumnIndex(TIME_DATE)));
                    item.setTotal_download_day(cursor.getInt(cursor.getColumnIndex(TOTAL_DOWNLOAD_DAY)));
                    item.setTotal_upload_day(cursor.getInt(cursor.getColumnIndex(TOTAL_UPLOAD_DAY)));
                    item.setPoint_download_day(cursor.getInt(cursor.getColumnIndex(POINT_DOWNLOAD_DAY)));
                    item.setPoint_upload_day(cursor.getInt(cursor.getColumnIndex(POINT_UPLOAD_DAY)));
                    item.setTotal_mobile_download_day(cursor.getInt(cursor.getColumnIndex(TOTAL_MOBILE_DOWNLOAD_DAY)));
                    item.setTotal_mobile_upload_day(cursor.getInt(cursor.getColumnIndex(TOTAL_MOBILE_UPLOAD_DAY)));
                    item.setPoint_mobile_download_day(cursor.getInt(cursor.getColumnIndex(POINT_MOBILE_DOWNLOAD_DAY)));
                    item.setPoint_mobile_upload_day(cursor.getInt(cursor.getColumnIndex(POINT_MOBILE_UPLOAD_DAY)));
                    listItem.add(item);
                }
            } else {
                cursor = db.rawQuery("SELECT " + UID + ", MAX(" + PACKAGE_NAME + "), MAX(" + TIME_DATE + "), "
                                + "SUM(" + TOTAL_DOWNLOAD_DAY + "), SUM(" + TOTAL_UPLOAD_DAY + "), "
                                + "SUM(" + TOTAL_MOBILE_DOWNLOAD_DAY + "), SUM(" + TOTAL_MOBILE_UPLOAD_DAY + ")"
                                + " FROM " + TABLE_DAY
                                + " WHERE " + TIME_DATE + " >= ? AND " + TIME_DATE + " <= ?"
                                + " GROUP BY " + UID,
                        new String[]{String.valueOf(dayFirst), String.valueOf(dayLast)});
                while (cursor.moveToNext()) {
                    AppDataUsageDayItem item = new AppDataUsageDayItem();
                    item.setUid(cursor.getInt(0));
                    item.setPackage_name(cursor.getString(1));
                    item.setTime_date(cursor.getInt(2));
                    item.setTotal_download_day(cursor.getInt(3));
                    item.setTotal_upload_day(cursor.getInt(4));
                    item.setTotal_mobile_download_day(cursor.getInt(5));
                    item.setTotal_mobile_upload_day(cursor.getInt(6));
                    listItem.add(item);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listItem;
    }

    /**
     * Inserts every item as a new row in one transaction and sets each item's id to its new row id.
     */
    public void insertListItem(ArrayList<AppDataUsageDayItem> listItem) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (AppDataUsageDayItem item : listItem) {
                ContentValues values = new ContentValues();
                values.put(UID, item.getUid());
                values.put(PACKAGE_NAME, item.getPackage_name());
                values.put(TIME_UPDATE, item.getTime_update());
                values.put(TIME_DATE, item.getTime_date());
                values.put(TOTAL_DOWNLOAD_DAY, item.getTotal_download_day());
                values.put(TOTAL_UPLOAD_DAY, item.getTotal_upload_day());
                values.put(POINT_DOWNLOAD_DAY, item.getPoint_download_day());
                values.put(POINT_UPLOAD_DAY, item.getPoint_upload_day());
                values.put(TOTAL_MOBILE_DOWNLOAD_DAY, item.getTotal_mobile_download_day());
                values.put(TOTAL_MOBILE_UPLOAD_DAY, item.getTotal_mobile_upload_day());
                values.put(POINT_MOBILE_DOWNLOAD_DAY, item.getPoint_mobile_download_day());
                values.put(POINT_MOBILE_UPLOAD_DAY, item.getPoint_mobile_upload_day());
                long rowId = db.insert(TABLE_DAY, null, values);
                item.setId((int) rowId);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Writes the new totals, points and update time of row id.
     */
    public void updateItem(int id, int uid, int time_update, int total_download_day, int total_upload_day,
                           int point_download_day, int point_upload_day, int total_mobile_download_day,
                           int total_mobile_upload_day, int point_mobile_download_day, int point_mobile_upload_day) {
        ContentValues values = new ContentValues();
        values.put(UID, uid);
        values.put(TIME_UPDATE, time_update);
        values.put(TOTAL_DOWNLOAD_DAY, total_download_day);
        values.put(TOTAL_UPLOAD_DAY, total_upload_day);
        values.put(POINT_DOWNLOAD_DAY, point_download_day);
        values.put(POINT_UPLOAD_DAY, point_upload_day);
        values.put(TOTAL_MOBILE_DOWNLOAD_DAY, total_mobile_download_day);
        values.put(TOTAL_MOBILE_UPLOAD_DAY, total_mobile_upload_day);
        values.put(POINT_MOBILE_DOWNLOAD_DAY, point_mobile_download_day);
        values.put(POINT_MOBILE_UPLOAD_DAY, point_mobile_upload_day);
        getWritableDatabase().update(TABLE_DAY, values, ID + " = ?", new String[]{String.valueOf(id)});
    }
}
