/*
 * Identifies which app process is running and exposes build switches. checkProcess must run once
 * at startup, after FunVideoApplication.instance is set, because getProcessName can fall back to
 * the application context. checkProcess sets the flags that isMainProcess and isRecorderProcess
 * return. isTestBuild and isLegacyMode return constants.
 */
package net.brilano.funvideo;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class ProcessInfo {
    /**
     * Both flags stay false until checkProcess runs, and one call sets at most one of them.
     */
    private static boolean mainProcess = false;
    private static boolean recorderProcess = false;

    /**
     * Names are matched with contains, in order, so the longer test and recorder names are tried
     * before the bare package name, which they also contain; for example,
     * "com.india.joyshare.test" marks the main process. The throw is reached only for a name that
     * lacks the package name and only when isTestBuild is false.
     */
    public static void checkProcess() {
        String proc = getProcessName();
        if (proc.contains("com.india.joyshare.test")) {
            mainProcess = true;
        } else if (proc.contains("com.india.joyshare.recorder")) {
            recorderProcess = true;
        } else if (proc.contains("com.india.joyshare")) {
            mainProcess = true;
        } else if (proc.contains("com.india.joyshare.operating")) {
            // known process, no flag to set
        } else if (proc.contains("com.india.joyshare") || isTestBuild()) {
            // known process, no flag to set
        } else {
            throw new RuntimeException("Unknown process: " + proc);
        }
    }

    public static boolean isMainProcess() {
        return mainProcess;
    }

    public static boolean isRecorderProcess() {
        return recorderProcess;
    }

    public static boolean isTestBuild() {
        return true;
    }

    public static boolean isLegacyMode() {
        return false;
    }

    /**
     * Guards main-process-only code. It throws unless checkProcess marked this process as main.
     */
    public static void requireMainProcess() {
        if (!isMainProcess()) {
            throw new RuntimeException("Not main process.");
        }
    }

    /**
     * Reads the first line of /proc/self/cmdline. It falls back to the application's declared
     * processName when that file is missing, cannot be read, is empty or holds several arguments.
     * The fallback requires the app context to exist.
     */
    public static String getProcessName() {
        File statFile = new File("/proc/self/cmdline");
        String procName = null;
        BufferedReader reader = null;
        if (statFile.exists() && !statFile.isDirectory()) {
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(statFile)));
                procName = reader.readLine();
                // The fallback ApplicationInfo.processName is the package's default process name,
                // not necessarily this process's. A JVM host (Robolectric) lists its program and
                // arguments, NUL-separated, where a device lists the process name alone.
                if (TextUtils.isEmpty(procName) || procName.trim().indexOf('\0') >= 0) {
                    procName = FunVideoApplication.getAppContext().getApplicationInfo().processName;
                } else {
                    // trim removes every character up to U+0020, including trailing NUL padding,
                    // so "name\0" becomes "name".
                    procName = procName.trim();
                }
            } catch (Exception e) {
                e.printStackTrace();
                procName = FunVideoApplication.getAppContext().getApplicationInfo().processName;
            } finally {
                // The reader is closed on every path that opened it. A failure while closing is
                // only printed.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            procName = FunVideoApplication.getAppContext().getApplicationInfo().processName;
        }
        return procName;
    }
}
