/*
 * Maintains a per-day table of per-app traffic totals in kilobytes. getListAppInfo picks the apps
 * to track. updateCacheDataDay inserts today's rows for apps not yet stored, using the current
 * counter readings as baselines; for stored rows it adds the growth since each baseline to the
 * totals and moves the baseline to the new reading. Mobile totals keep their own baseline and grow
 * only when the connection is mobile, or, on a network change, when the "3G" preference saved by
 * the previous update says it was. That preference is rewritten at the end of every update, so the
 * order of calls decides which state a network change sees.
 */
package com.cyriren.passwifi.traffic;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cyriren.passwifi.global.WifiApplication;
import com.cyriren.passwifi.model.DataAppRxTx;
import com.cyriren.passwifi.traffic.database.AppDataUsageDayItem;
import com.cyriren.passwifi.traffic.database.DBHelper;
import com.cyriren.passwifi.util.DeviceUtil;
import com.cyriren.passwifi.util.SharedPreferencesGlobalUtil;
import com.cyriren.passwifi.util.TimeDayUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class DataUsageUtil {

    /**
     * Returns one item per uid holding only package name and uid, for installed packages that
     * request both INTERNET and ACCESS_NETWORK_STATE and are not this app; when several qualifying
     * packages share a uid, only the first one is kept.
     */
    public static ArrayList<AppDataUsageDayItem> getListAppInfo(Context context) {
        String myPackageName = context.getPackageName();

        //load list app Installed
        ArrayList<AppDataUsageDayItem> listApp = new ArrayList<>();
        PackageManager pm = context.getPackageManager();

        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (int i = 0; i < packages.size(); i++) {
            ApplicationInfo applicationInfo = packages.get(i);
            //check & ignore same package
            boolean isSame = false;
            for (AppDataUsageDayItem appInfo : listApp) {
                //check and ignore
                if (appInfo.getUid() == applicationInfo.uid) {
                    isSame = true;
                    break;
                }
            }
            if (isSame) {
                //ignore
                continue;
            }

            // Packages whose info can't be read, or that have no requested permissions
            // (Arrays.asList throws on a null array), are skipped by the empty catch.
            try {
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName, PackageManager.GET_PERMISSIONS);
                String[] requestedPermissions = packageInfo.requestedPermissions;

                List<String> listPermissions = Arrays.asList(requestedPermissions);
                if (listPermissions.contains(Manifest.permission.INTERNET) && listPermissions.contains(Manifest.permission.ACCESS_NETWORK_STATE) && !packageInfo.packageName.equals(myPackageName)) {

                    //valid app
                    AppDataUsageDayItem appInfo = new AppDataUsageDayItem();
                    appInfo.setPackage_name(packageInfo.packageName);
                    appInfo.setUid(applicationInfo.uid);
                    listApp.add(appInfo);
                }
            } catch (Exception ex) {

            }
        }

        return listApp;
    }


    //check data for new day (Day now)
    public static ArrayList<AppDataUsageDayItem> updateCacheDataDay(Context context) {
        // A regular refresh: mobile totals grow only if the current connection is reported as
        // mobile.
        return updateCacheDataDay(context, false);
    }


    /*
        isChangeNetwork = true : called on a network change; mobile data is counted if the previous state was 3G
     */
    public static ArrayList<AppDataUsageDayItem> updateCacheDataDay(Context context, boolean isChangeNetwork) {
        //get list apps installed
        ArrayList<AppDataUsageDayItem> tempList = getListAppInfo(context);

        //current time
        int myTime = (int) (System.currentTimeMillis() / 1000);
        //current date
        int myDateNow = TimeDayUtil.getDateFromTimestamp(myTime);

        //get data Table Day
        DBHelper database = ((WifiApplication) context.getApplicationContext()).getDatabase();
        // Rows already stored for today; packages found here are not inserted again.
        ArrayList<AppDataUsageDayItem> listAppCacheDay = database.getListItem(myDateNow, 0, 0);

        HashMap<Integer, DataAppRxTx> hashMapAll = new HashMap<>();
        // Below Android M this map stays empty and counters are read per uid through
        // TrafficStatsUtil instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //get data
            hashMapAll = TrafficStatsUtil.getUidAllBytes(context, myDateNow);
        }

        //check need add or not (compare tempList and listAppCacheDay)
        ArrayList<AppDataUsageDayItem> listInsert = new ArrayList<>();
        for (int i = 0; i < tempList.size(); i++) {
            AppDataUsageDayItem tempItem = tempList.get(i);

            boolean isStored = false;
            for (int k = 0; k < listAppCacheDay.size(); k++) {
                // Matched by package name here, while getListAppInfo de-duplicates by uid.
                if (tempItem.getPackage_name().equals(listAppCacheDay.get(k).getPackage_name())) {
                    isStored = true;
                    break;
                }
            }

            if (!isStored) {
                //need insert
                //get uid
                int uid = tempItem.getUid();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // A uid absent from the map falls back to a new DataAppRxTx rather than null.
                    DataAppRxTx dataAppRxTx = hashMapAll.get(uid);
                    //check null
                    if (dataAppRxTx == null) {
                        dataAppRxTx = new DataAppRxTx();
                    }

                    // Integer division turns bytes into whole kilobytes, e.g. 5000 bytes becomes
                    // 4.
                    int rxKb = (int) (dataAppRxTx.getRx() / 1024);
                    int txKb = (int) (dataAppRxTx.getTx() / 1024);
                    tempItem.setPoint_download_day(rxKb);
                    tempItem.setPoint_upload_day(txKb);
                } else {
                    int rxKb = (int) (TrafficStatsUtil.getUidRxBytes(uid) / 1024);
                    int txKb = (int) (TrafficStatsUtil.getUidTxBytes(uid) / 1024);
                    tempItem.setPoint_download_day(rxKb);
                    tempItem.setPoint_upload_day(txKb);
                }

                // A new row starts with both baselines equal to the current reading and every
                // total at zero, so only growth after this moment is counted.
                tempItem.setPoint_mobile_download_day(tempItem.getPoint_download_day());
                tempItem.setPoint_mobile_upload_day(tempItem.getPoint_upload_day());

                tempItem.setTotal_mobile_download_day(0);
                tempItem.setTotal_mobile_upload_day(0);

                tempItem.setTotal_download_day(0);
                tempItem.setTotal_upload_day(0);

                // time_update equals myTime here, so these rows fail the time check in the update
                // loop below and are not updated in this same call.
                tempItem.setTime_update(myTime);
                tempItem.setTime_date(myDateNow);

                listInsert.add(tempItem);
            }
        }

        //insert item to table day
        database.insertListItem(listInsert);

        // Mobile state saved at the end of the previous call; parseBoolean gives false for a
        // missing or unreadable value.
        boolean isOld3G = false;
        try {
            //check 3G
            String strTemp = SharedPreferencesGlobalUtil.getValue(context, "3G");
            isOld3G = Boolean.parseBoolean(strTemp);
        } catch (Exception ex) {

        }

        //merge data
        if (listAppCacheDay.size() > 0) {
            // New rows are merged so the returned list covers stored and newly inserted items
            // alike.
            listAppCacheDay.addAll(listInsert);

            //update data for day
            for (int i = 0; i < listAppCacheDay.size(); i++) {
                AppDataUsageDayItem item = listAppCacheDay.get(i);
                // Only stored rows (positive id) whose last update was in an earlier second are
                // refreshed.
                if (item.getId() > 0 && myTime > item.getTime_update()) {
                    //get 2 bytes: Rx and Tx
                    int uid = item.getUid();
                    int pointDown = 0;
                    int pointUp = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        DataAppRxTx dataAppRxTx = hashMapAll.get(uid);
                        //check null
                        if (dataAppRxTx == null) {
                            dataAppRxTx = new DataAppRxTx();
                        }

                        pointDown = (int) (dataAppRxTx.getRx() / 1024);
                        pointUp = (int) (dataAppRxTx.getTx() / 1024);
                    } else {
                        pointDown = (int) (TrafficStatsUtil.getUidRxBytes(uid) / 1024);
                        pointUp = (int) (TrafficStatsUtil.getUidTxBytes(uid) / 1024);
                    }

                    //tinh lai denta
                    int dentaDown = 0;
                    int dentaUp = 0;
                    // Growth since the baseline is added to the total, e.g. baseline 800 KB and
                    // reading 1000 KB add 200; a reading below the baseline adds the whole
                    // reading, e.g. 150 after 800 adds 150.
                    if (pointDown >= item.getPoint_download_day()) {
                        dentaDown += pointDown - item.getPoint_download_day();
                    } else {
                        //reboot hoac clear data
                        dentaDown += pointDown;
                    }

                    if (pointUp >= item.getPoint_upload_day()) {
                        dentaUp += pointUp - item.getPoint_upload_day();
                    } else {
                        //reboot hoac clear data
                        dentaUp += pointUp;
                    }

                    //save data current down Bytes, up Bytes and total Bytes
                    item.setPoint_download_day(pointDown);
                    // Moving the baseline to the current reading keeps the next call from counting
                    // the same growth again.
                    item.setPoint_upload_day(pointUp);

                    //update Total data
                    item.setTotal_download_day(item.getTotal_download_day() + dentaDown);
                    item.setTotal_upload_day(item.getTotal_upload_day() + dentaUp);
                    
                    // On a regular refresh the current connection decides whether this interval
                    // counts as mobile; on a network change the state saved before the change
                    // decides.
                    if (!isChangeNetwork) {
                        if (DeviceUtil.isInternet3G(context)) {
                            //tinh lai mobile
                            int dentaMobileDown = 0;
                            int dentaMobileUp = 0;
                            // Same delta rule as the overall totals but against the separate
                            // mobile baseline, e.g. mobile baseline 600 and reading 1000 add 400.
                            if (pointDown >= item.getPoint_mobile_download_day()) {
                                dentaMobileDown += pointDown - item.getPoint_mobile_download_day();
                            } else {
                                //reboot hoac clear data
                                dentaMobileDown += pointDown;
                            }

                            if (pointUp >= item.getPoint_mobile_upload_day()) {
                                dentaMobileUp += pointUp - item.getPoint_mobile_upload_day();
                            } else {
                                //reboot hoac clear data
                                dentaMobileUp += pointUp;
                            }

                            //update Total data
                            item.setTotal_mobile_download_day(item.getTotal_mobile_download_day() + dentaMobileDown);
                            item.setTotal_mobile_upload_day(item.getTotal_mobile_upload_day() + dentaMobileUp);
                        }
                    } else {
                        //check if data mobile in 3G before change
                        if (isOld3G) {
                            //tinh lai mobile
                            int dentaMobileDown = 0;
                            int dentaMobileUp = 0;
                            // Same computation as above, chosen by the mobile state stored before
                            // this call rather than by the current connection.
                            if (pointDown >= item.getPoint_mobile_download_day()) {
                                dentaMobileDown += pointDown - item.getPoint_mobile_download_day();
                            } else {
                                //reboot hoac clear data
                                dentaMobileDown += pointDown;
                            }

                            if (pointUp >= item.getPoint_mobile_upload_day()) {
                                dentaMobileUp += pointUp - item.getPoint_mobile_upload_day();
                            } else {
                                //reboot hoac clear data
                                dentaMobileUp += pointUp;
                            }

                            //update Total data
                            item.setTotal_mobile_download_day(item.getTotal_mobile_download_day() + dentaMobileDown);
                            item.setTotal_mobile_upload_day(item.getTotal_mobile_upload_day() + dentaMobileUp);
                        }
                    }

                    // The mobile baseline advances in every branch, even when mobile totals were
                    // not increased, so traffic on other networks is never counted as mobile
                    // later.
                    item.setPoint_mobile_download_day(pointDown);
                    item.setPoint_mobile_upload_day(pointUp);
                    // When neither overall delta is positive, no database write follows, so the
                    // stored row keeps its old time_update and any other changed values while the
                    // returned item carries the new ones.
                    item.setTime_update(myTime);

                    //check for update DB
                    if (dentaDown > 0 || dentaUp > 0) {
                        //update in table Day (item.getId())
                        database.updateItem(item.getId(), item.getUid(), item.getTime_update(), item.getTotal_download_day(), item.getTotal_upload_day(), item.getPoint_download_day(), item.getPoint_upload_day(), item.getTotal_mobile_download_day(),
                                item.getTotal_mobile_upload_day(), item.getPoint_mobile_download_day(), item.getPoint_mobile_upload_day());
                    }
                }
            }
        } else {
            // With nothing stored yet for today, only the fresh inserts are returned, with no
            // deltas computed.
            listAppCacheDay.addAll(listInsert);
        }

        //set 3G state
        SharedPreferencesGlobalUtil.setValue(context, "3G", String.valueOf(DeviceUtil.isInternet3G(context)));

        // The "3G" value written just above becomes the previous mobile state read by the next
        // call.
        return listAppCacheDay;
    }
}
