/*
 * Checks free space on external storage on a background thread and shows a warning toast when it
 * is low. Space counts as enough only if storage is mounted, its root is a directory, storage info
 * is available and reports space, and the available bytes exceed the limit. Any failed check shows
 * the toast.
 */
package net.brilano.funvideo.main.d;

import android.os.Environment;

import com.india.joyshare.R;

import java.io.File;

import net.brilano.funvideo.utils.ThreadHelper;
import net.brilano.funvideo.utils.feedback.ToastUtils;
import net.brilano.funvideo.utils.stroage.StorageUtils;

public class StorageChecker {

    public static void checkStorage() {
        // The checks run off the calling thread, so checkStorage returns at once and gives no
        // result to the caller.
        ThreadHelper.postBackground(new Runnable() {
            @Override
            public void run() {
                boolean hasSpace = false;
                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {
                    String dir = Environment.getExternalStorageDirectory().getPath();
                    File file = new File(dir);
                    if (file.isDirectory()) {
                        StorageUtils.StorageInfo storageInfo = StorageUtils.getStorageInfo(file);
                        // A null StorageInfo, for example when it cannot be read, counts the same
                        // as no space.
                        if (storageInfo != null && storageInfo.hasSpace()) {
                            // more than 30 MB available
                            if (storageInfo.availableBytes > 31457280L) {
                                hasSpace = true;
                            }
                        }
                    }
                }

                // hasSpace stays false unless every nested check passes.
                if (!hasSpace) {
                    // 显示存储空间不足提示
                    ToastUtils.showToast(R.string.main_activity_low_storage_warning);
                }
            }
        });
    }
}
