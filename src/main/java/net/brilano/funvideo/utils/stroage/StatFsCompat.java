/*
 * Reads the free block count, total block count and block size of a StatFs as longs on every API
 * level. Below API 18 it calls the int getters. From API 18 on it looks up the long-returning
 * getter by reflection and invokes it, falling back to the int getter if the method is missing or
 * the call throws. All three methods follow this pattern, and StorageUtils multiplies their
 * results into byte totals.
 */
package net.brilano.funvideo.utils.stroage;

import android.os.Build;
import android.os.StatFs;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class StatFsCompat {

    public static long getAvailableBlockCount(StatFs statFs) {
        // The assert only runs when assertions are enabled; otherwise a null StatFs fails at the
        // first getter call or getClass.
        assert null != statFs;
        // JELLY_BEAN_MR2 is the level where the Long getters exist, so older devices skip
        // reflection entirely.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return statFs.getAvailableBlocks();
        } else {
            Method method = null;
            try {
                // getMethod finds public methods, including inherited ones; a failed lookup is
                // printed and leaves method null.
                method = statFs.getClass().getMethod("getAvailableBlocksLong");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (null == method) {
                return statFs.getAvailableBlocks();
            } else {
                try {
                    // invoke returns the long boxed as a Long, and the cast unboxes it.
                    return (long) method.invoke(statFs);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                // Reached only after invoke threw; the int getter's value is widened to long, so
                // it keeps the int range.
                return statFs.getAvailableBlocks();
            }
        }
    }

    /**
     * Same lookup and fallback as getAvailableBlockCount, for the total number of blocks.
     */
    public static long getBlockCount(StatFs statFs) {
        assert null != statFs;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return statFs.getBlockCount();
        } else {
            Method method = null;
            try {
                method = statFs.getClass().getMethod("getBlockCountLong");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (null == method) {
                return statFs.getBlockCount();
            } else {
                try {
                    return (long) method.invoke(statFs);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                return statFs.getBlockCount();
            }
        }
    }

    /**
     * Same lookup and fallback as getAvailableBlockCount, for the size of one block in bytes.
     */
    public static long getBlockSize(StatFs statFs) {
        assert null != statFs;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return statFs.getBlockSize();
        } else {
            Method method = null;
            try {
                method = statFs.getClass().getMethod("getBlockSizeLong");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            if (null == method) {
                return statFs.getBlockSize();
            } else {
                try {
                    return (long) method.invoke(statFs);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                return statFs.getBlockSize();
            }
        }

    }

}
