/*
 * Creates one auth-failure subscriber for each activity instance and keeps it registered with the
 * Bus only between onResume and onPause.
 */
package net.brilano.funvideo.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zenjoy.events.Bus;

public class BaseActivity extends FragmentActivity {
    private LoginRedirectSubscriber busSubscriber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that it exists before the first onResume registers it.
        busSubscriber = new LoginRedirectSubscriber(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bus.register(busSubscriber);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Bus.unregister(busSubscriber);
    }
}
