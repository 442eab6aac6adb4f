/*
 * Callback through which a page hands over the logged-in user.
 */
package com.syvotix.tvclassroom.ui.page;

import com.syvotix.tvclassroom.model.UserBean;

/** 登录状态改变监听器 */
public interface OnLoginStateListener {
    void onLoginSucceeded(UserBean user);
}
