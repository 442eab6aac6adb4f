/*
 * Reads the UMENG_CHANNEL value from this app's manifest meta-data, using an Application that
 * setApplication must store first.
 */
package com.syvotix.tvclassroom.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtils {

    private static Application application;

    public static void setApplication(Application application) {
        ChannelUtils.application = application;
    }

    /**
     * 获取渠道信息
     *
     * @return 渠道信息
     */
    public static String getChannel() {
        // Returns "0" when the package is not found or there is no meta-data block; if the block
        // exists but lacks the key, getString yields null instead.
        String channelId = "0";
        try {
            // Only NameNotFoundException is caught, so calling this before setApplication throws.
            PackageManager pm = application.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(
                    application.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                channelId = appInfo.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            channelId = "0";
        }
        return channelId;
    }
}
