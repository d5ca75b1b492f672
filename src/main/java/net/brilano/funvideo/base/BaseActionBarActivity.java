/*
 * Overrides only menu handling. android.R.id.home is the id the action bar's Up button sends, and
 * every other item goes to the superclass.
 */
package net.brilano.funvideo.base;

import android.view.MenuItem;

/**
 * An AppCompat screen that shows the support action bar; its Up button leaves the screen.
 */
public class BaseActionBarActivity extends BaseAppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            // Returning true marks the item as handled.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
