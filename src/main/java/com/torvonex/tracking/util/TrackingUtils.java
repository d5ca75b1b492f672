/*
 * Static helpers used across the tracking code: a foreground check for the app process, Gson
 * serialization, timestamp formatting, thread-pool idle tuning, reading text from streams and
 * files, a JSON POST that reports success as a boolean, and copying loosely typed values into an
 * Android Bundle. Each method stands alone and holds no state. Each call creates its own
 * formatter, Gson instance or connection.
 */
package com.torvonex.tracking.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;

import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared helpers for the tracking library.
 */
public final class TrackingUtils {

    /**
     * Checks whether the app process is in the foreground.
     *
     * @param context application context
     * @return true if app in foreground, false otherwise.
     */
    public static boolean isAppInForeground(Context context) {
        // Looks only at processes whose name equals the package name, so a process under any other
        // name never counts. A null process list is treated as background.
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // Only IMPORTANCE_FOREGROUND counts, so a process that is merely visible returns
            // false.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    public static String toJson(Object object) {
        GsonBuilder gb = new GsonBuilder();
        gb.disableHtmlEscaping();
        return gb.create().toJson(object);
    }

    public static String formatDate(Date date) {
        // A formatter is created per call, which keeps this usable from any thread, since
        // SimpleDateFormat instances are not thread-safe. The pattern gives milliseconds and a
        // numeric zone offset such as +0800.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        return sdf.format(date);
    }

    public static void configureIdleThreads(Executor executor) {
        // Leaves other executors untouched. For a ThreadPoolExecutor, idle threads, core ones
        // included, end after one second without work.
        if (executor instanceof ThreadPoolExecutor) {
            ThreadPoolExecutor tpe = (ThreadPoolExecutor) executor;
            tpe.setKeepAliveTime(1, TimeUnit.SECONDS);
            tpe.allowCoreThreadTimeOut(true);
        }
    }

    public static String readStream(InputStream is) throws Exception {
        // Reads with the platform default charset and ends every line, the last one included, with
        // \n whatever separator the source used. Closing the reader at the end closes is as well.
        BufferedReader in = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        for (String line = null; (line = in.readLine()) != null; ) {
            sb.append(line).append("\n");
        }
        in.close();
        return sb.toString();
    }

    /**
     * The stream is also closed in finally. A missing file throws from the FileInputStream
     * constructor.
     */
    public static String readFile(String path) throws Exception {
        File file = new File(path);
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            return readStream(fis);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignore) {
                    // ignore
                }
            }
        }
    }

    /**
     * Sends json as a UTF-8 body and returns true only for status 200. Any other status, 201 and
     * 204 included, and any exception, which is printed, give false; the connection is
     * disconnected in every case.
     */
    public static boolean postJson(String url, String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new java.net.URL(url).openConnection();
            conn.setReadTimeout(10000);// 10 s
            conn.setConnectTimeout(15000);// 15 s
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(json);
            writer.flush();
            writer.close();
            os.close();
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Null values are skipped. Integer and Short are stored with putLong and Float with putDouble,
     * so readers must use getLong or getDouble; an Integer 3 reads back as 3L.
     */
    public static void putValue(Bundle bd, String key, Object v) {
        if (v != null) {
            if (v instanceof Integer) {
                bd.putLong(key, (Integer) v);
            } else if (v instanceof Float) {
                bd.putDouble(key, (Float) v);
            } else if (v instanceof Double) {
                bd.putDouble(key, (Double) v);
            } else if (v instanceof Long) {
                bd.putLong(key, (Long) v);
            } else if (v instanceof Short) {
                bd.putLong(key, (Short) v);
            } else if (v instanceof String) {
                bd.putString(key, (String) v);
            } else if (v instanceof CharSequence) {
                bd.putCharSequence(key, (CharSequence) v);
            } else if (v instanceof Boolean) {
                bd.putBoolean(key, (Boolean) v);
            }

            // handle array situations.
            else if (v instanceof Integer[]) {
                int[] array = new int[((Integer[])v).length];
                for (int index = 0; index<array.length; index++) {
                    array[index] = ((Integer[])v)[index].intValue();
                }
                bd.putIntArray(key, array);
            } else if (v instanceof Float[]) {
                float[] array = new float[((Float[])v).length];
                for (int index = 0; index<array.length; index++) {
                    array[index] = ((Float[])v)[index].floatValue();
                }
                bd.putFloatArray(key, array);
            } else if (v instanceof Double[]) {
                double[] array = new double[((Double[])v).length];
                for (int index = 0; index<array.length; index++) {
                    array[index] = ((Double[])v)[index].doubleValue();
                }
                bd.putDoubleArray(key, array);
            } else if (v instanceof Long[]) {
                long[] array = new long[((Long[])v).length];
                for (int index = 0; index<array.length; index++) {
                    array[index] = ((Long[])v)[index].longValue();
                }
                bd.putLongArray(key, array);
            } else if (v instanceof Short[]) {
                short[] array = new short[((Short[])v).length];
                for (int index = 0; index<array.length; index++) {
                    array[index] = ((Short[])v)[index].shortValue();
                }
                bd.putShortArray(key, array);
            } else if (v instanceof String[]) {
                bd.putStringArray(key, (String[]) v);
            } else if (v instanceof CharSequence[]) {
                bd.putCharSequenceArray(key, (CharSequence[]) v);
            } else if (v instanceof Boolean[]) {
                boolean[] array = new boolean[((Boolean[])v).length];
                for (int index = 0; index<array.length; index++) {
                    array[index] = ((Boolean[])v)[index].booleanValue();
                }
                bd.putBooleanArray(key, array);
            } else {
                // Any other type, such as a List or Map, throws with its simple class name.
                throw new RuntimeException(v.getClass().getSimpleName() + " is not supported.");
            }
        }
    }
}
