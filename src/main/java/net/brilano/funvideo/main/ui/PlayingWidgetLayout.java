/*
 * Shows one media item (photo, GIF or video) by inflating a layout chosen from the media type and
 * source, and for videos it drives a player on a TextureView. setMedia stores the path, type,
 * source and activity, then rebuilds the children. With source "PUBLISH", a photo goes into a
 * plain image view and a video becomes a still thumbnail whose play button calls the listener.
 * Otherwise, photos go into a zoomable view whose tap finishes the activity, and videos play
 * inline. The player is created on first start, paused and resumed in place, and released on
 * completion, on rebuild or through releaseVideo.
 */
package net.brilano.funvideo.main.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.india.joyshare.R;
import com.zenjoy.player.VideoPlayer;
import com.zenjoy.player.api.Player;
import com.zenjoy.player.listener.PlayerListener;

import java.io.File;

import net.brilano.funvideo.ErrorReporter;

import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PlayingWidgetLayout extends FrameLayout implements PhotoViewAttacher.OnPhotoTapListener {

  private PhotoView photoView;
  private ImageView centerPlayButton;
  private String mediaPath;
  private String mediaType;
  private PlayClickListener playClickListener;
  private ImageView imageView;
  private GifImageView gifView;
  private ImageView thumbnailView;
  /**
   * Null until startPlayer creates one, and reset to null by releasePlayer; startVideo uses this
   * to choose between creating and resuming.
   */
  private Player player;
  private TextureView textureView;
  private Activity activity;
  private String source;
  /**
   * Set by the player's duration callback.
   */
  private int duration;
  /**
   * Its visibility also serves as the play state: visible means paused or ended, gone means
   * playing.
   */
  private ImageView playIcon;

  public PlayingWidgetLayout(Context context) {
    super(context);
  }

  public PlayingWidgetLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PlayingWidgetLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public PlayingWidgetLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);

  }

  public void setCallBack(PlayClickListener playClickListener) {
    this.playClickListener = playClickListener;
  }

  /**
   * The activity is needed on the non-publish photo and video paths, where the tap and prepare
   * callbacks use it.
   */
  public void setMedia(String mediaPath, String mediaType, String source, Activity activity) {
    this.mediaPath = mediaPath;
    this.mediaType = mediaType;
    this.source = source;
    this.activity = activity;
    loadLayout();
  }

  private void loadLayout() {

    // Clears the previous media and its player first, so repeated calls don't stack layouts or
    // resume the old video. An unrecognized type leaves the widget empty.
    releasePlayer();
    removeAllViews();
    if ("photo".equalsIgnoreCase(mediaType)) {
      LayoutInflater.from(getContext()).inflate(
          R.layout.photo_preview_layout, this, true);
      loadPhoto();

    } else if ("gif".equalsIgnoreCase(mediaType)) {
      LayoutInflater.from(getContext()).inflate(
          R.layout.gif_play_layout, this, true);
      loadGif();

    } else if ("video".equalsIgnoreCase(mediaType)
        && "PUBLISH".equals(source)) {

      LayoutInflater.from(getContext()).inflate(R.layout.video_play_image_layout, this, true);
      loadVideoThumbnail();
    } else if ("video".equalsIgnoreCase(mediaType)
        && !"PUBLISH".equals(source)) {

      LayoutInflater.from(getContext()).inflate(
          R.layout.video_play_layout, this, true);
      loadVideoPlayer();
    }

  }


  private void loadPhoto() {
    // The publish source uses the plain image view, which has no tap handling; otherwise the
    // zoomable view sends taps to onPhotoTap.
    if ("PUBLISH".equals(source)) {
      imageView = findViewById(R.id.image_show);
      Glide.with(getContext()).load(mediaPath).
          into(imageView);
    } else {
      photoView = findViewById(R.id.photo_view);
      photoView.setOnPhotoTapListener(this);
      Glide.with(getContext()).load(mediaPath).into(
          photoView);
    }

  }

  private void loadGif() {
    gifView = findViewById(R.id.gif_image_view);
    // mediaPath is treated as a local file path and wrapped into a file URI.
    Uri uri = Uri.fromFile(new File(mediaPath));
    gifView.setImageURI(uri);
  }

  private void loadVideoThumbnail() {
    thumbnailView = findViewById(R.id.thumbnail);
    // MICRO_KIND asks for a small thumbnail; a null result leaves the view empty.
    Bitmap thumb = ThumbnailUtils.createVideoThumbnail(mediaPath,
        MediaStore.Images.Thumbnails.MICRO_KIND);

    thumbnailView.setImageBitmap(thumb);
    centerPlayButton = findViewById(R.id.center_play);

    centerPlayButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

        if (playClickListener != null) {
          playClickListener.onPlayClick();
        }
      }
    });
  }

  private void loadVideoPlayer() {
    playIcon = findViewById(R.id.play);
    textureView = findViewById(R.id.player_view);
    // Playback starts only from the tap handler below or from an outside call to startVideo.
    textureView.setOnClickListener(playerClickListener);
  }

  /**
   * A visible play icon means the video is paused or has ended, so a tap resumes it or plays it
   * again. Otherwise the tap pauses it and shows the icon.
   */
  private View.OnClickListener playerClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.player_view:
          if (playIcon.getVisibility() == VISIBLE) {
            playIcon.setVisibility(GONE);
            startVideo();
          } else {
            playIcon.setVisibility(VISIBLE);
            pausePlayer();
          }
          break;
      }
    }
  };

  /**
   * Returns false when a player already exists, so startVideo resumes that one instead. Otherwise
   * it builds a player on the texture view for the stored path, attaches the listener and starts
   * it.
   */
  private boolean startPlayer() {

    if (player != null) {
      return false;
    }
    player = new VideoPlayer(textureView, mediaPath);

    player.setListener(new PlayerListener() {
      @Override
      public void onDuration(int d) {
        duration = d;
        // A negative duration is reported and then replaced by 30.
        if (duration < 0) {
          ErrorReporter.reportOrThrow(new RuntimeException("Duration error"));
          duration = 30;
        }
      }

      @Override
      public void onPrepared() {
        // Playback is skipped if the activity is finishing or if the player was released before
        // preparation finished.
        if (!activity.isFinishing()) {
          if (player != null) {
            player.play();
          }
        }
      }

      @Override
      public void onCompletion() {
        // Releasing on completion means the next startVideo builds a fresh player; the play icon
        // shows so a tap can start it.
        releasePlayer();
        playIcon.setVisibility(VISIBLE);
      }
    });
    player.play();

    return true;
  }

  /**
   * Finishes the activity when the photo is tapped.
   */
  @Override
  public void onPhotoTap(View view, float x, float y) {
    // Uses the activity given to setMedia; this listener is attached only on the non-publish photo
    // path.
    activity.finish();
  }

  public void onOutsidePhotoTap() {
    //do nothing
  }

  /**
   * Clears the bitmaps of the publish image, GIF and thumbnail views; the zoomable photo view and
   * the player are left unchanged.
   */
  public void clearImages() {
    if (imageView != null) {
      imageView.setImageBitmap(null);
    }
    if (gifView != null) {
      gifView.setImageURI(null);
    }
    if (thumbnailView != null) {
      thumbnailView.setImageBitmap(null);
    }
  }


  private void releasePlayer() {
    if (player != null) {
      player.release();
      player = null;
    }
  }

  /**
   * Creates a player on the first call and resumes the existing one on later calls; playIcon must
   * already be bound from the inline video layout.
   */
  public void startVideo() {
    if ("video".equals(mediaType)) {
      boolean playerCreated = startPlayer();
      if (!playerCreated) {
        resumePlayer();
      }
      playIcon.setVisibility(GONE);
    }
  }

  /**
   * Does nothing once the player is already released.
   */
  public void releaseVideo() {
    if ("video".equals(mediaType)) {
      releasePlayer();
    }
  }

  private void resumePlayer() {
    if (player != null) {
      player.resume();
    }
  }

  /**
   * Shows the play icon, so the next tap on the surface resumes playback.
   */
  public void pauseVideo() {
    if ("video".equals(mediaType)) {
      pausePlayer();

      playIcon.setVisibility(VISIBLE);

    }
  }

  private void pausePlayer() {
    if (player != null) {
      player.pause();
    }
  }

  public interface PlayClickListener {
    void onPlayClick();
  }

}
