/*
 * Creates one auth-failure subscriber for each AppCompat activity and keeps it registered with the
 * Bus only between onResume and onPause.
 */
package net.brilano.funvideo.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenjoy.events.Bus;

public class BaseAppCompatActivity extends AppCompatActivity {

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
