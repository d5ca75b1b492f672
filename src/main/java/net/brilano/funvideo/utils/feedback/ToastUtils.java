/*
 * Shows short toasts from a string resource or literal text, using the application context so no
 * activity is needed. Calls made on the main thread show the toast at once; calls from any other
 * thread are posted through ThreadHelper instead.
 */
package net.brilano.funvideo.utils.feedback;

import android.widget.Toast;

import net.brilano.funvideo.FunVideoApplication;
import net.brilano.funvideo.utils.ThreadHelper;

public class ToastUtils {
    public static void showToast(int resId) {
        // Resolves the resource id to text first, so both overloads end in the same thread check.
        showToast(FunVideoApplication.getAppContext().getResources().getString(resId));
    }

    public static void showToast(String message) {
        showToastOnUiThread(message);
    }

    private static void showToastOnUiThread(final String message) {
        if (ThreadHelper.isOnMainThread()) {
            Toast.makeText(FunVideoApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
        } else {
            ThreadHelper.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FunVideoApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
