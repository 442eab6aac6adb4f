/*
 * Both logging methods have empty bodies, so every call does nothing.
 */
package com.syvotix.tvclassroom.common;

public class Logger {

    public static void debug(String info) {
    }

    public static void error(String info) {
    }

}
