/*
 * Shows a fixed-size dialog with two buttons: one closes it, and the other closes it and then
 * opens the market page for this app's package through MarketUtils.openMarket.
 */
package net.brilano.funvideo.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.india.joyshare.R;

import net.brilano.funvideo.main.d.MarketUtils;

public class LikeMeDialog extends Dialog implements View.OnClickListener {

    public LikeMeDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.main_like_me_dialog);

        // Width and height come from dimension resources rather than from the content's size.
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        wlp.width = getContext().getResources().getDimensionPixelOffset(R.dimen.main_like_me_dialog_width);
        wlp.height = getContext().getResources().getDimensionPixelOffset(R.dimen.main_like_me_dialog_height);
        getWindow().setAttributes(wlp);

        findViewById(R.id.later).setOnClickListener(this);
        findViewById(R.id.rating).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id are ignored.
        switch (v.getId()) {
            case R.id.later:
                dismissIfShowing();
                break;

            case R.id.rating:
                rateApp();
                break;
        }
    }

    /**
     * The isShowing check means dismiss is skipped when the dialog is already hidden.
     */
    private void dismissIfShowing() {
        if(isShowing()) {
            dismiss();
        }
    }

    private void rateApp() {
        dismissIfShowing();
        // The package name is used as the market app id.
        String appId = getContext().getPackageName();
        MarketUtils.openMarket(getContext(), appId);
    }

}
