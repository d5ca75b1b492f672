// Stand-in for the app's modified copy of the handmark pull-to-refresh library: a refreshable view
// whose own setEmptyView the pull-to-refresh view reaches through setEmptyViewInternal.
package com.handmark.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

    void setEmptyViewInternal(View emptyView);

    void setEmptyView(View emptyView);
}
