package com.renratro.android.pss.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.renratro.android.common.ui.ResourceIds;
import com.renratro.android.servicecommon.ama.util.NetworkUtil;

/**
 * Shown instead of a screen that needs the network while there is no connection. It closes on a
 * tap, or by itself on resume once the device is connected again.
 */
public class NetworkConnectivityActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View content = getLayoutInflater().inflate(ResourceIds.LayoutIds.network_connectivity_popup, null);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (NetworkUtil.isConnected(this)) {
            finish();
        }
    }
}
