/*
 * Stand-in for the update SDK: there is no update server here, so a check always finds no update.
 */
package com.dangbei.update;

import android.content.Context;
import android.util.Log;

public class Update {

    public Update(Context context, String appKey) {
    }

    public void startUpdate(boolean showToast) {
        Log.d("Update", "no update");
    }
}
