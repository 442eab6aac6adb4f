/*
 * Stand-in for the live-classroom SDK's lesson lifecycle listener: a(int) kicked out with a
 * reason, a() class begins, b() class dismissed.
 */
package com.zalnotra.c;

public interface b_2 {
    void a(int reason);

    void a();

    void b();
}
