/*
 * Describes six devices with four parallel constant arrays: a page address, an image, a title and
 * a QR code image, each with six entries in matching order, starting with device_1 and qr_device1.
 * Entry i of one array goes with entry i of the others, so adding or reordering a device means
 * editing all four arrays alike.
 */
package com.syvotix.tvclassroom.device;

import com.syvotix.tvclassroom.R;

public interface DeviceConfig {
    /**
     * Fields declared in an interface are implicitly public, static and final.
     */
    String[] deviceUrls = {
            "https://item.jd.com/12898776771.html",
            "https://item.jd.com/12731892446.html",
            "https://item.jd.com/4382034.html",
            "https://item.jd.com/28109510501.html",
            "https://item.jd.com/4309717.html",
            "https://item.jd.com/1241897.html"
    };
    int[] deviceImages = {
            R.drawable.device_1,
            R.drawable.device_2,
            R.drawable.device_3,
            R.drawable.device_4,
            R.drawable.device_5,
            R.drawable.device_6
    };
    String[] deviceTitles = {
            "罗技 C920系列台式电脑摄像头",
            "罗技 C270i高清USB网络摄像头",
            "罗技 C670i全高清网络摄像头",
            "蓝色妖姬 1080P台式电脑摄像头",
            "罗技 C1000e高清商务网络摄像头",
            "罗技 MK345键鼠套装"
    };
    /**
     * Same order as deviceImages, so qr_device1 pairs with device_1.
     */
    int[] qrCodeImages = {
            R.drawable.qr_device1,
            R.drawable.qr_device2,
            R.drawable.qr_device3,
            R.drawable.qr_device4,
            R.drawable.qr_device5,
            R.drawable.qr_device6
    };
}
