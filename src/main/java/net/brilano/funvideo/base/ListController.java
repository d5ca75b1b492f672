/*
 * Keeps a list's items and the state of its loads, and reports load start, finish and error to
 * listeners. Subclasses fetch in onLoad and report back through onItemsLoaded or onError. Each
 * report posts a fixed Runnable to a Handler on the constructing thread's looper, so listener
 * callbacks run later on that thread, and cancelPending can drop any that are still queued. Items
 * changes call onChanged, which refreshes the adapter when one is set.
 */
package net.brilano.funvideo.base;

import android.os.Handler;
import android.os.Looper;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.brilano.funvideo.http.HttpError;
import net.brilano.funvideo.utils.ObservableArrayList;

public abstract class ListController<Data> implements ObservableArrayList.ChangeListener {
  protected boolean moreAvailable = true;
  private boolean loading;
  private HttpError error;
  /**
   * While true, new items are prepended; it is cleared when a load finishes or fails.
   */
  protected boolean refreshing;

  private BaseAdapter adapter;

  private ArrayList<Listener> listeners = new ArrayList<>();

  /**
   * Passing this as the change listener routes every list change to onChanged.
   */
  private ObservableArrayList<Data> items = new ObservableArrayList<>(this);

  public void addListener(Listener listener) {
    listeners.add(listener);
  }

  public void removeListener(Listener listener) {
    listeners.remove(listener);
  }

  public void setAdapter(BaseAdapter adapter) {
    this.adapter = adapter;
  }

  public interface Listener {
    void onLoadStart(ListController list);

    void onLoadError(ListController list, HttpError error);

    void onLoadFinish(ListController list);
  }

  /**
   * A thread without a looper falls back to the main looper, so notifications still have a thread
   * to run on.
   */
  protected ListController() {
    Looper looper = Looper.myLooper();
    if (looper == null)
      looper = Looper.getMainLooper();

    handler = new Handler(looper);

    startNotifier = new Runnable() {
      @Override
      public void run() {
        loading = true;
        for (Listener l : listeners) {
          l.onLoadStart(ListController.this);
        }
      }
    };

    finishNotifier = new Runnable() {
      @Override
      public void run() {
        loading = false;
        for (Listener l : listeners) {
          l.onLoadFinish(ListController.this);
        }
      }
    };

    errorNotifier = new Runnable() {
      @Override
      public void run() {
        loading = false;
        for (Listener l : listeners) {
          l.onLoadError(ListController.this, error);
        }
      }
    };
  }

  /**
   * loading is set at once and set again when the start notifier runs; the result is true whatever
   * onLoad does.
   */
  public boolean startLoad() {
    loading = true;

    notifyLoadStart();
    onLoad();

    return true;
  }

  protected void onLoad() {
  }

  public void reset() {
    moreAvailable = true;
    clearItems();
  }

  /**
   * Queued notifications are cancelled before onReset and the new load, so a queued finish or
   * error from an older load cannot reach listeners. Existing items stay, and the new page is
   * prepended.
   */
  public void refresh() {
    moreAvailable = true;
    refreshing = true;
    cancelPending(); // cancel all pending request first.
    onReset();

    startLoad();
  }

  protected void onReset() {
  }

  protected void notifyLoadStart() {
    synchronized (handler) {
      handler.post(startNotifier);
    }
  }

  /**
   * A null list adds nothing, but listeners still get onLoadFinish.
   */
  protected void onItemsLoaded(List<Data> items) {
    if (items != null) {
      addItems(items);
    }
    if (refreshing) {
      refreshing = false;
    }
    synchronized (handler) {
      handler.post(finishNotifier);
    }
  }

  /**
   * During a refresh new items go in front, so items [a, b] plus refreshed [c] become [c, a, b].
   */
  protected void addItems(List<Data> items) {
    if (refreshing) {
      this.items.addAll(0, items);
    } else {
      this.items.addAll(items);
    }
  }

  protected void clearItems() {
    items.clear();
  }

  protected void markNoMore() {
    moreAvailable = false;
  }

  /**
   * The notifier reads the error field when it runs, so a second error posted before then replaces
   * the first in both callbacks.
   */
  protected void onError(HttpError error) {
    this.error = error;
    refreshing = false;
    synchronized (handler) {
      handler.post(errorNotifier);
    }
  }

  /**
   * Listeners and the adapter are cleared before reset, so clearing the list notifies no adapter.
   */
  public void destroy() {
    cancelPending();
    listeners.clear();
    adapter = null;
    reset();
  }

  public void cancelPending() {
    synchronized (handler) {
      handler.removeCallbacks(startNotifier);
      handler.removeCallbacks(finishNotifier);
      handler.removeCallbacks(errorNotifier);
    }
  }

  public int size() {
    return items.size();
  }

  public Data getItem(int position) {
    return items.get(position);
  }

  public boolean isMoreAvailable() {
    return moreAvailable;
  }

  public ObservableArrayList<Data> getItems() {
    return items;
  }

  @Override
  public void onChanged() {
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  private final Handler handler;
  private Runnable startNotifier;
  private Runnable finishNotifier;
  private Runnable errorNotifier;
}
