/*
 * Base fragment that delays loading until its view exists and it is visible according to
 * setUserVisibleHint. It calls onLazyLoad at most once per view lifetime and calls onLazyUnload
 * when that view is destroyed.
 */
package net.brilano.funvideo;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class SimpleBaseFragmentV4 extends Fragment {
    protected boolean lazyLoaded;
    protected boolean viewCreated;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lazyLoaded = false;
        viewCreated = true;
        // The visibility hint may have arrived before the view existed, when setUserVisibleHint
        // could not load. This check catches that case.
        if (getUserVisibleHint()) {
            tryLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // An unload is paired only with a completed load, so a view that was never shown gets no
        // onLazyUnload.
        if (lazyLoaded) {
            lazyLoaded = false;
            onLazyUnload();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!lazyLoaded && viewCreated && isVisibleToUser) {
            tryLazyLoad();
        }
    }

    /**
     * lazyLoaded is set before onLazyLoad, so a visibility change during the load cannot start a
     * second one.
     */
    protected void tryLazyLoad() {
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    protected abstract void onLazyLoad();

    protected abstract void onLazyUnload();
}
