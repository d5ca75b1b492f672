/*
 * Entry screen that starts a refresh of followings and then routes onward. It goes to the language
 * picker when no culture is stored, or to the main screen otherwise, passing its intent extras
 * along and finishing itself.
 */
package net.brilano.funvideo.loading.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import net.brilano.funvideo.base.BaseActivity;
import net.brilano.funvideo.language.view.LanguageActivity;
import net.brilano.funvideo.loading.support.RelationshipRefresher;
import net.brilano.funvideo.main.activities.MainActivity;
import net.brilano.funvideo.preference.AppPreferences;

public class LoadingActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelationshipRefresher.refresh();
        navigateNext();
    }

    private void navigateNext() {
        AppPreferences preferences = new AppPreferences(this);
        String culture = preferences.getCulture().get();
        if (TextUtils.isEmpty(culture)) {
            LanguageActivity.start(this, getIntent().getExtras());
        } else {
            MainActivity.start(this, getIntent().getExtras());
        }
        // Finished in both branches so this screen does not stay in the back stack.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 400 is handled: result 600 runs the routing again, while 500 and any
        // other result go to back handling.
        switch (requestCode) {
            case 400:
                switch (resultCode) {
                    case 500:
                        onBackPressed();
                        break;
                    case 600:
                        navigateNext();
                        break;
                    default:
                        onBackPressed();
                }
        }
    }

}
