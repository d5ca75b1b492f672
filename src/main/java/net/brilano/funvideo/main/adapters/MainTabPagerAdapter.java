/*
 * Supplies the four pages of a fragment pager: positions 0 to 3 map to VideoHotFragment,
 * VideosSortFragment, PicsSortFragment and GifSortFragment, each built through its newInstance
 * factory. getCount reports tabCount, so the pager never asks getItem for a position outside that
 * range.
 */
package net.brilano.funvideo.main.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.brilano.funvideo.main.fragments.GifSortFragment;
import net.brilano.funvideo.main.fragments.MutualFragment;
import net.brilano.funvideo.main.fragments.PicsSortFragment;
import net.brilano.funvideo.main.fragments.VideoHotFragment;
import net.brilano.funvideo.main.fragments.VideosSortFragment;

/**
 * Pager adapter providing the hot, video, picture and gif tabs.
 */
public class MainTabPagerAdapter extends FragmentPagerAdapter {
    /**
     * This must equal the number of cases in getItem(). Any position of 4 or more reaches the default
     * branch and throws.
     */
    public final int tabCount = 4;
    private Context context;

    public MainTabPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Declared as MutualFragment so that any of the four fragment classes can be held here and
        // returned as a Fragment.
        MutualFragment fragment;
        // FragmentPagerAdapter calls getItem only when its fragment manager holds no fragment for
        // the position yet, so each branch builds a new instance rather than reusing one.
        switch (position) {
            case 0:
                fragment = VideoHotFragment.newInstance();
                break;
            case 1:
                fragment = VideosSortFragment.newInstance();
                break;
            case 2:
                fragment = PicsSortFragment.newInstance();
                break;
            case 3:
                fragment = GifSortFragment.newInstance();
                break;
            default:
                throw new RuntimeException();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
