/*
 * Routes back presses through handleBack, which subclasses can override to replace the default
 * back action.
 */
package net.brilano.funvideo.base;

import android.view.View;

public class BaseFunActivity extends FunActionBarActivity {

    private View rootView;
    private boolean backBlocked;

    private boolean isBackBlocked() {
        return backBlocked;
    }

    /**
     * When rootView is set, a blocked back press is dropped and handleBack decides otherwise; when
     * rootView is null, handleBack runs directly.
     */
    @Override
    public void onBackPressed() {
        if (rootView != null) {
            if (isBackBlocked()) {
                return;
            } else if (!handleBack()) {
                return;
            }
        } else {
            handleBack();
        }
    }

    protected boolean handleBack() {
        super.onBackPressed();
        return true;
    }
}
