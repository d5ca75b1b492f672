// Stand-in for the maker's unpublished com.zenjoy.player.VideoPlayer: a plain android.media.MediaPlayer
// that plays a file path into a TextureView. play() prepares first, then starts.
package com.zenjoy.player;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.zenjoy.player.api.Player;
import com.zenjoy.player.listener.PlayerListener;

public class VideoPlayer implements Player, TextureView.SurfaceTextureListener {

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final TextureView textureView;
    private final String path;
    private PlayerListener listener;
    private Surface surface;
    private boolean preparing;
    private boolean prepared;
    private boolean released;

    public VideoPlayer(TextureView textureView, String path) {
        this.textureView = textureView;
        this.path = path;
        if (textureView.isAvailable()) {
            onSurfaceTextureAvailable(textureView.getSurfaceTexture(), 0, 0);
        }
        textureView.setSurfaceTextureListener(this);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                preparing = false;
                prepared = true;
                if (listener != null) {
                    listener.onDuration(mp.getDuration());
                    listener.onPrepared();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        });
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void play() {
        if (released) {
            return;
        }
        if (prepared) {
            mediaPlayer.start();
        } else if (!preparing) {
            try {
                mediaPlayer.setDataSource(path);
                preparing = true;
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                preparing = false;
                Log.w("VideoPlayer", "cannot play " + path, e);
            }
        }
    }

    @Override
    public void pause() {
        if (prepared && !released && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void resume() {
        if (prepared && !released) {
            mediaPlayer.start();
        }
    }

    @Override
    public void release() {
        if (released) {
            return;
        }
        released = true;
        textureView.setSurfaceTextureListener(null);
        mediaPlayer.release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (!released) {
            surface = new Surface(texture);
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (!released) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
