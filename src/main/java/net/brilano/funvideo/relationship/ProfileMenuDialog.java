/*
 * Builds a menu dialog from profile_menu_dialog with modify_username, like_fideo and an optional
 * logout entry, all sending clicks to one caller-supplied listener.
 */
package net.brilano.funvideo.relationship;

import android.content.Context;
import android.view.View;

import com.india.joyshare.R;

import net.brilano.funvideo.views.RightTopDialog;

public class ProfileMenuDialog extends RightTopDialog {

    private View.OnClickListener clickListener;
    private boolean showLogout;

    public ProfileMenuDialog(Context context, boolean showLogout,View.OnClickListener listener) {
        super(context);
        this.showLogout = showLogout;
        // Both fields are set before setupViews, which reads them.
        clickListener = listener;
        setupViews();
    }

    private void setupViews() {
        setContentView(R.layout.profile_menu_dialog);
        if(showLogout){
            findViewById(R.id.logout).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.logout).setVisibility(View.GONE);
        }
        // One listener serves all three entries, so it has to tell them apart by view id; the
        // logout entry cannot be clicked while it is gone.
        findViewById(R.id.modify_username).setOnClickListener(clickListener);
        findViewById(R.id.like_fideo).setOnClickListener(clickListener);
        findViewById(R.id.logout).setOnClickListener(clickListener);
    }

}
