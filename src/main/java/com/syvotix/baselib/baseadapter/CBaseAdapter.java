/*
 * Abstract list adapter base that keeps the given Context and a public item list starting as an
 * empty ArrayList.
 */
package com.syvotix.baselib.baseadapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CBaseAdapter<E, T> extends BaseAdapter {
    public Context context;
    public List<E> items;

    public CBaseAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }
}
