/*
 * Shows the language grid and hands every user action to a LanguagePresenter, which reaches the
 * activity through the LanguageView implementation defined here. setupViews must run before
 * setupPresenter because the presenter fills the adapter created there. The "setting" extra
 * decides what a confirmed back press does: in settings mode the screen just closes, otherwise the
 * locale is reset to English first.
 */
package net.brilano.funvideo.language.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.india.joyshare.R;

import net.brilano.funvideo.base.BaseActivity;
import net.brilano.funvideo.language.adapter.LanguageAdapter;
import net.brilano.funvideo.language.presenter.LanguagePresenter;
import net.brilano.funvideo.tracking.language.LanguageEvents;
import net.brilano.funvideo.utils.feedback.ToastUtils;

public class LanguageActivity extends BaseActivity {

    private TextView nextButton;
    private GridView languageGrid;
    private LanguageAdapter adapter;

    private LanguagePresenter presenter;

    private long lastBackPressTime = 0;

    /**
     * Holds the "setting" extra; only the exact value "setting" counts as settings mode.
     */
    private String settingMode;

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            presenter.onClick(view.getId());
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            presenter.onItemSelected(position);
        }
    };

    /**
     * Bridge given to the presenter; getAdapter returns null until setupViews has run.
     */
    private LanguageView languageView = new LanguageView() {

        @Override
        public Activity getActivity() {
            return LanguageActivity.this;
        }

        @Override
        public void finishScreen() {
            LanguageActivity.this.finish();
        }

        @Override
        public LanguageAdapter getAdapter() {
            return adapter;
        }

        // Called right after the presenter changed the locale, so the start label and colour are
        // read in the newly chosen language.
        @Override
        public void showStartUi() {
            nextButton.setText(getResources().getString(R.string.language_start_use));
            nextButton.setBackgroundColor(getResources().getColor(R.color.language_start_color));
        }

        @Override
        public Bundle getIntentExtras() {
            return getIntent().getExtras();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    private void initialize() {
        setupViews();
        setupPresenter();
    }

    private void setupViews() {
        setContentView(R.layout.activity_language);

        settingMode = getIntent().getStringExtra("setting");

        nextButton = findViewById(R.id.next);
        nextButton.setOnClickListener(clickListener);

        languageGrid = findViewById(R.id.language_grid);
        languageGrid.setOnItemClickListener(itemClickListener);
        this.adapter = new LanguageAdapter(this);
        languageGrid.setAdapter(adapter);
    }

    /**
     * Each call feeds the presenter's hidden tap counter, and ten quick calls reveal the English
     * entry.
     */
    public void clickLanguage(View view){
        presenter.onHiddenTap();
    }

    private void setupPresenter() {
        presenter = new LanguagePresenter(languageView);
        presenter.loadLanguages();
    }

    /**
     * The caller's extras are copied in so the presenter can forward them to MainActivity later.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, LanguageActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Marks the screen as opened with a setting type, which changes the back press behaviour.
     */
    public static void startWithSetting(Context context, String type) {
        Intent intent = new Intent(context, LanguageActivity.class);
        intent.putExtra("setting", type);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Needs two presses within 3000 ms. The first shows a hint and records the time, and a
        // second one inside that window closes the screen. For example, presses at 0 ms and 2500
        // ms close it, but presses at 0 ms and 3500 ms only show the hint again.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime > 3000) {
            ToastUtils.showToast(R.string.press_again_to_exit);
            lastBackPressTime = currentTime;
        } else {
            if ("setting".equals(settingMode)) {
                finish();
            } else {
                presenter.useEnglish();
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Counts a page view every time the screen comes to the front, including returns from
        // other screens.
        LanguageEvents.trackLanguagePageView();
    }

}
