/*
 * Stand-in for the live-classroom SDK's join-result listener: receives the join error code.
 */
package com.zalnotra.c;

public interface a_2 {
    void a(int code);
}
