/*
 * A broadcast receiver whose onReceive body is empty, so each broadcast it gets is ignored.
 */
package com.garsatix.android.keeplive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KeepLiveReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

    }

}
