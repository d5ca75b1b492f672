package net.brilano.funvideo.main.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.india.joyshare.R;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.main.fragments.GifSortFragment;
import net.brilano.funvideo.main.fragments.MutualFragment;
import net.brilano.funvideo.main.fragments.VideosSortFragment;

/**
 * Pager adapter with two pages, titled hot and new.
 */
public class SortPagerAdapter extends FragmentPagerAdapter {
    /**
     * Read once per adapter instance from the application context. getCount follows the length of
     * this array, so each title needs a matching case in getItem().
     */
    private String[] titles = new String[]{
            FunVideoApplication.getAppContext().getResources().getString(R.string.topic_hot),
            FunVideoApplication.getAppContext().getResources().getString(R.string.topic_new)
    };

    public SortPagerAdapter(FragmentManager supportFragmentManager) {
        super(supportFragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        MutualFragment fragment;
        // Position 0, titled hot, gives the gif fragment. Position 1, titled new, gives the videos
        // fragment. Other positions throw.
        switch (position) {
            case 0:
                fragment = GifSortFragment.newInstance();
                break;
            case 1:
                fragment = VideosSortFragment.newInstance();
                break;

            default:
                throw new RuntimeException();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
