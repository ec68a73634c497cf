/*
 * Static logger that sends each message to logcat when printFlag is set and appends it to a log
 * file when saveFlag is set and a file is open. The file is opened by setSaveFlag or openFile.
 * Writes and closes share the Logs.class monitor, and writeFile rotates to a new timestamped file
 * once the counted size passes fileSize. perf and result log elapsed milliseconds through d.
 */
package com.iflytek.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志工具，可同时输出到logcat和文件
 */
public class Logs {
    private static String TAG = Logs.class.getSimpleName();

    /**
     * Used by openFile when not empty; otherwise logs go to a "test" folder under external
     * storage.
     */
    private static String mLogPath;

    private static RandomAccessFile mFileAccess;
    /**
     * Counts only bytes written since the last rotation in this process, not the file's real
     * length on disk.
     */
    private static int mFileSize;

    private static final String DEVIDER = "/";
    private static int fileSize = 2000000; // 保存文件的大小

    private static boolean printFlag = true;
    /**
     * True by default, but nothing is written to a file until openFile succeeds, because writeFile
     * returns early while mFileAccess is null.
     */
    private static boolean saveFlag = true;
    private static boolean perfFlag;

    /** The monitor closeFile holds as well, so a write and a close never overlap. */
    private static Object lock = Logs.class;

    /**
     * 设置文件的尺寸
     *
     * @param size 字节
     */
    public static void setFileSize(int size) {
        fileSize = size;
    }

    public static void setPerfFlag(boolean flag) {
        perfFlag = flag;
    }

    public static void setPrintFlag(boolean flag) {
        printFlag = flag;
    }

    /**
     * 设置是否保存log及log目录
     *
     * @param flag 是否保存到文件
     * @param path log目录
     */
    public static void setSaveFlag(boolean flag, String path) {
        saveFlag = flag;
        mLogPath = path;
        // Opens a file only if none is open, so a new path is not used until the current file is
        // closed.
        if (saveFlag && mFileAccess == null) {
            openFile();
        }
    }

    /**
     * @see android.util.Log#v(java.lang.String, java.lang.String)
     */
    public static int v(String tag, String msg) {
        // Returns what logcat returned, or 0 when printing is off; the file write happens either
        // way when saveFlag is set.
        int rst = 0;
        if (printFlag) {
            rst = Log.v(tag, msg);
        }

        if (saveFlag) {
            writeFile(tag, msg, "v");
        }
        return rst;
    }

    /**
     * @see android.util.Log#d(java.lang.String, java.lang.String)
     */
    public static int d(String tag, String msg) {
        int rst = 0;
        if (printFlag) {
            rst = Log.d(tag, msg);
        }

        if (saveFlag) {
            writeFile(tag, msg, "d");
        }
        return rst;
    }

    /**
     * @see android.util.Log#i(java.lang.String, java.lang.String)
     */
    public static int i(String tag, String msg) {
        int rst = 0;
        if (printFlag) {
            rst = Log.i(tag, msg);
        }

        if (saveFlag) {
            writeFile(tag, msg, "i");
        }
        return rst;
    }

    /**
     * @see android.util.Log#w(java.lang.String, java.lang.String)
     */
    public static int w(String tag, String msg) {
        int rst = 0;
        if (printFlag) {
            rst = Log.w(tag, msg);
        }

        if (saveFlag) {
            writeFile(tag, msg, "w");
        }
        return rst;
    }

    /**
     * @see android.util.Log#e(java.lang.String, java.lang.String)
     */
    public static int e(String tag, String msg) {
        int rst = 0;
        if (printFlag) {
            rst = Log.e(tag, msg);
        }

        if (saveFlag) {
            writeFile(tag, msg, "e");
        }
        return rst;
    }

    /**
     * 开启日志文件
     */
    public static void openFile() {
        String path = Environment.getExternalStorageDirectory().getPath()
                + DEVIDER + "test";

        if (!TextUtils.isEmpty(mLogPath)) {
            path = mLogPath;
        }

        File file = new File(path);
        if (!file.exists()) {
            // mkdir creates only the last folder, so if the parent is missing no folder is made
            // and the file open below fails and is logged.
            file.mkdir();
        }

        // Names have second resolution; a file reopened within the same second is deleted and
        // started over.
        path += "/Log_" + getDateTime() + ".txt";

        try {
            file = new File(path);
            // 如果文件存在则删除
            if (file.isFile() && file.exists()) {
                file.delete();
            }
            // 重新创建
            mFileAccess = new RandomAccessFile(path, "rw");
        } catch (FileNotFoundException e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * 写文件，拼接log
     *
     * @param tag 标签
     * @param msg 内容
     * @param flag 级别
     */
    public static void writeFile(String tag, String msg, String flag) {
        // Checked before locking, so a write racing with closeFile is dropped by the null check
        // inside the lock.
        if (mFileAccess == null) {
            return;
        }
        synchronized (lock) {
            String logtotal = null;
            byte[] logbyte = null;
            int curLength = 0;

            try {
                logtotal = rebuildLogData(tag, msg, flag);
                logbyte = logtotal.getBytes("utf-8");
                curLength = logbyte.length;

                // 超过文件大小时重新开启新文件
                if (mFileSize > fileSize) {
                    // Already inside the Logs.class monitor, so calling the synchronized closeFile
                    // re-enters the same lock.
                    closeFile();
                    openFile();
                    mFileSize = 0;
                }
                mFileSize += curLength;

                if (mFileAccess != null) {
                    mFileAccess.write(logbyte, 0, curLength);
                }
            } catch (IOException e) {
                Log.e(TAG, e.toString());
            }
        }
    }

    /**
     * 关闭文件句柄
     */
    public static synchronized void closeFile() {
        // When saving is off the file is left open, so a later setSaveFlag(true) does not open a
        // second one.
        if (!saveFlag) {
            return;
        }

        if (mFileAccess != null) {
            try {
                mFileAccess.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                mFileAccess = null;
            }
        }
    }

    /**
     * 生成时间
     *
     * @return 时间戳
     */
    public static String getDateTime() {
        Date dt = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        return df.format(dt);
    }

    public static RandomAccessFile getAccessFile() {
        return mFileAccess;
    }

    private static String rebuildLogData(String tag, String msg,
                                         String level) {
        // Builds "[time][tag][level]msg" plus a newline; for tag "Net", level "d" and msg "ok"
        // that is "[<time>][Net][d]ok".
        StringBuilder logsb = new StringBuilder();
        logsb.append("[");
        logsb.append(getLogTime());
        logsb.append("]");
        logsb.append("[");
        logsb.append(tag);
        logsb.append("]");
        logsb.append("[");
        logsb.append(level);
        logsb.append("]");
        logsb.append(msg);
        logsb.append("\n");

        return logsb.toString();
    }

    private static String getLogTime() {
        Date dt = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss SSS");
        return df.format(dt);
    }

    /**
     * Logs the milliseconds since time under tag "PREF", only when perfFlag is set.
     */
    public static void perf(long time, String msg) {
        if (perfFlag) {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            sb.append(System.currentTimeMillis() - time);
            sb.append("]");
            sb.append(msg);

            d("PREF", sb.toString());
        }
    }

    /**
     * Same as perf but always logged, under tag "RESULT".
     */
    public static void result(long time, String msg) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(System.currentTimeMillis() - time);
        sb.append("]");
        sb.append(msg);

        d("RESULT", sb.toString());
    }

    /**
     * Only prints the stack trace; nothing reaches logcat through Log or the log file.
     */
    public static void e(Throwable e) {
        if (e != null) {
            e.printStackTrace();
        }
    }

}
