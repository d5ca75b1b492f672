/*
 * Each holder eagerly creates its own manager, so code that must share one manager has to share
 * one holder.
 */
package net.brilano.funvideo.data;

/**
 * Owns one FavoriteVideoManager, created with the holder and returned by getFavoriteVideoManager.
 */
public class FavoriteVideoHolder {

    private FavoriteVideoManager favoriteVideoManager = new FavoriteVideoManager();

    public FavoriteVideoManager getFavoriteVideoManager() {
        return favoriteVideoManager;
    }

}
