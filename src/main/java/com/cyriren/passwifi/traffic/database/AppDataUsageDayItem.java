/*
 * Holds one app's usage figures for a single day as plain fields with getters and setters: total,
 * mobile and wifi download and upload counters, a matching set of point counters, the app's
 * package name, label and icon, and three ratio values. Callers fill every stored field. Only the
 * down-plus-up getters derive values, and they do so in int arithmetic.
 */
package com.cyriren.passwifi.traffic.database;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppDataUsageDayItem implements Serializable {
    private int id;
    private int uid;
    /**
     * The two time fields are set separately, and neither is derived from the other here.
     */
    private int time_update;
    private int time_date;
    private int total_download_day;
    private int total_upload_day;
    private int total_mobile_download_day;
    private int total_mobile_upload_day;
    private int total_wifi_download_day;
    private int total_wifi_upload_day;
    /**
     * Point counters are stored apart from the totals, and no getter combines them with the totals
     * or with each other.
     */
    private int point_download_day;
    private int point_upload_day;
    private int point_mobile_download_day;
    private int point_mobile_upload_day;

    /**
     * These display fields are set by callers and feed into none of the getters' arithmetic.
     */
    private String package_name;
    private String app_name;
    private Drawable icon;

    /**
     * Ratios are stored as given, and nothing in this class computes them or checks their range.
     */
    private int ratioAll;
    private int ratioMobile;
    private int ratioWifi;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getTime_update() {
        return time_update;
    }

    public void setTime_update(int time_update) {
        this.time_update = time_update;
    }

    public int getTotal_download_day() {
        return total_download_day;
    }

    public void setTotal_download_day(int total_download_day) {
        this.total_download_day = total_download_day;
    }

    public int getTotal_upload_day() {
        return total_upload_day;
    }

    public void setTotal_upload_day(int total_upload_day) {
        this.total_upload_day = total_upload_day;
    }

    /**
     * This is a plain int sum, so a combined total past Integer.MAX_VALUE wraps to a negative
     * number.
     */
    public int getTotal_down_up_day() {
        return total_download_day + total_upload_day;
    }

    public int getPoint_download_day() {
        return point_download_day;
    }

    public void setPoint_download_day(int point_download_day) {
        this.point_download_day = point_download_day;
    }

    public int getPoint_upload_day() {
        return point_upload_day;
    }

    public void setPoint_upload_day(int point_upload_day) {
        this.point_upload_day = point_upload_day;
    }

    public int getTotal_mobile_download_day() {
        return total_mobile_download_day;
    }

    public void setTotal_mobile_download_day(int total_mobile_download_day) {
        this.total_mobile_download_day = total_mobile_download_day;
    }

    public int getTotal_mobile_upload_day() {
        return total_mobile_upload_day;
    }

    public void setTotal_mobile_upload_day(int total_mobile_upload_day) {
        this.total_mobile_upload_day = total_mobile_upload_day;
    }

    /**
     * Uses the same int sum as the overall total, with the same wrap past Integer.MAX_VALUE.
     */
    public int getTotal_mobile_down_up_day() {
        return total_mobile_download_day + total_mobile_upload_day;
    }

    public int getPoint_mobile_download_day() {
        return point_mobile_download_day;
    }

    public void setPoint_mobile_download_day(int point_mobile_download_day) {
        this.point_mobile_download_day = point_mobile_download_day;
    }

    public int getPoint_mobile_upload_day() {
        return point_mobile_upload_day;
    }

    public void setPoint_mobile_upload_day(int point_mobile_upload_day) {
        this.point_mobile_upload_day = point_mobile_upload_day;
    }

    /**
     * The stored wifi download value is not read by getTotal_wifi_down_up_day.
     */
    public int getTotal_wifi_download_day() {
        return total_wifi_download_day;
    }

    public void setTotal_wifi_download_day(int total_wifi_download_day) {
        this.total_wifi_download_day = total_wifi_download_day;
    }

    public int getTotal_wifi_upload_day() {
        return total_wifi_upload_day;
    }

    public void setTotal_wifi_upload_day(int total_wifi_upload_day) {
        this.total_wifi_upload_day = total_wifi_upload_day;
    }

    /**
     * Combined wifi usage is derived as total minus mobile, not read from the wifi fields. For
     * example, total 500 down plus 100 up with mobile 200 plus 50 gives 350, whatever
     * total_wifi_download_day and total_wifi_upload_day hold.
     */
    public int getTotal_wifi_down_up_day() {
        return getTotal_down_up_day() - getTotal_mobile_down_up_day();
    }

    public int getTime_date() {
        return time_date;
    }

    public void setTime_date(int time_date) {
        this.time_date = time_date;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public int getRatioAll() {
        return ratioAll;
    }

    public void setRatioAll(int ratioAll) {
        this.ratioAll = ratioAll;
    }

    public int getRatioMobile() {
        return ratioMobile;
    }

    public void setRatioMobile(int ratioMobile) {
        this.ratioMobile = ratioMobile;
    }

    public int getRatioWifi() {
        return ratioWifi;
    }

    public void setRatioWifi(int ratioWifi) {
        this.ratioWifi = ratioWifi;
    }
}
