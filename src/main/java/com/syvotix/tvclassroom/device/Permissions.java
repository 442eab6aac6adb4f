/*
 * Lists the camera and microphone permissions that the device check requests at runtime.
 */
package com.syvotix.tvclassroom.device;

import android.Manifest;

/**
 * 设备检测需要的运行时权限
 */
public interface Permissions {
    String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
    };
}
