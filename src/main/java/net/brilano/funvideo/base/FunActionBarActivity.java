/*
 * Wraps every content layout in the activity_fun_action_bar frame. setContentView installs that
 * frame, binds its ActionBar to this activity and sets up the bar, and only then inflates the
 * caller's layout into the bar's content container. Title changes are mirrored into the bar, and
 * the auth-failure subscriber is on the Bus only while the activity is resumed.
 */
package net.brilano.funvideo.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.india.joyshare.R;
import com.zenjoy.events.Bus;

public class FunActionBarActivity extends FragmentActivity {

  private ActionBar actionBar;
  private LoginRedirectSubscriber busSubscriber;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    busSubscriber = new LoginRedirectSubscriber(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(R.layout.activity_fun_action_bar);
    actionBar = findViewById(R.id.fun_action_bar);
    // Must come before setupActionBar, because binding the bar reads this activity's title.
    actionBar.setActivity(this);
    setupActionBar();
    View.inflate(this, layoutResID, actionBar.findViewById(R.id.fun_action_bar_content));
  }

  /**
   * Subclasses override this to install a different bar layout; it runs before the content layout
   * is inflated.
   */
  protected void setupActionBar() {
    actionBar.setActionBarLayout(R.layout.action_bar_normal);
  }

  @Override
  protected void onTitleChanged(CharSequence title, int color) {
    super.onTitleChanged(title, color);
    actionBar.setTitleText(title);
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
