/*
 * Empty marker event that BaseActivity.onMessageEvent subscribes to on the main thread.
 */
package com.syvotix.baselib.model;

public class MessageEvent {
}
