/*
 * Full-screen player for a single video, started with a path, a type and a source page as string
 * extras. The PlayingWidgetLayout receives the media in onCreate, plays in onStart, pauses in
 * onStop and is released in onDestroy. Each visible span from onStart to onStop is reported to
 * PlayEvents in whole seconds.
 */
package net.brilano.funvideo.main.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.india.joyshare.R;

import net.brilano.funvideo.main.ui.PlayingWidgetLayout;
import net.brilano.funvideo.tracking.play.PlayEvents;

public class PlayBlastActivity extends Activity {
    private PlayingWidgetLayout playWidget;
    private String videoPath;
    private String videoType;
    private String fromPage;
    private long startTime;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.play_blast_activity);
        playWidget = findViewById(R.id.play_blast_widget);
        fromPage = getIntent().getStringExtra("fromPage");
        videoPath = getIntent().getStringExtra("VIDEOPATH");
        videoType = getIntent().getStringExtra("VIDEOTYPE");

        // Without a path, no media is set, although onStart still calls startVideo on the widget.
        if (videoPath != null) {
            playWidget.setMedia(videoPath, videoType, fromPage, this);
        }
    }

    public static void start(Context context, String videoPath, String videoType, String fromPage) {
        Intent intent = new Intent(context, PlayBlastActivity.class);
        Bundle bundle = new Bundle();
        // The keys must match the ones onCreate reads; "VIDEOTYPE" and "fromPage" are also passed
        // on to the play tracking.
        bundle.putString("VIDEOTYPE", videoType);
        bundle.putString("VIDEOPATH", videoPath);
        bundle.putString("fromPage", fromPage);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reset on every start, so returning to the screen begins a new timed span rather than
        // adding to the old one.
        startTime = System.currentTimeMillis();
        playWidget.startVideo();
    }

    @Override
    protected void onStop() {
        super.onStop();
        long playTime = System.currentTimeMillis() - startTime;
        // Integer division truncates; for example, 12,500 ms is reported as 12 and 900 ms as 0.
        playTime = playTime / 1000;
        PlayEvents.trackPlayPageView(playTime, videoType, fromPage);
        playWidget.pauseVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playWidget.releaseVideo();
    }
}
