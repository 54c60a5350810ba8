/*
 * Provides a single logger that writes each message to logcat, to a local file, or to both, as
 * chosen by bit flags in the target argument; a third flag starts a LogcatReader thread that
 * copies system log lines into the same file. The file is log.temp in a logs folder under the
 * app's external files directory, or in the internal files directory when external storage isn't
 * mounted. setContext has to be called before file output can work, because without a context
 * openOutputStream yields null and no line is written. All writes go through writeLine under a
 * shared lock. Once the byte count reaches 2 MB, the stream is closed, the file is renamed to
 * log_last.txt and the line is written to a fresh file.
 */
package com.peldatro.fulado.util;

import android.content.Context;
import android.os.Environment;

import com.peldatro.fulado.config.AppInitializer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Calendar;

public class FileLogger {

  private static FileLogger instance = null;
  /**
   * Guards the stream, the byte count, the buffer and the calendar. writeLine re-enters it during
   * rotation, which Java monitors allow.
   */
  private Object lock = new Object();

  StringBuffer buffer = new StringBuffer();
  long bytesWritten; // 已写入的字节数
  OutputStream stream;
  Context context;
  LogcatReader logcatThread = null;
  int minLevel = android.util.Log.VERBOSE;

  Calendar calendar = Calendar.getInstance();

  private static FileLogger getInstance() {
    if (FileLogger.instance == null) synchronized (FileLogger.class) {
      if (FileLogger.instance == null) FileLogger.instance = new FileLogger();
    }
    return FileLogger.instance;
  }

  /**
   * The log file lives under this context's files.
   */
  public static void setContext(Context context) {
    FileLogger.getInstance().context = context;
  }

  public static void debug(String tag, String msg) {
    // Target 1 sets only the logcat bit 0x1, so debug never reaches the file. info, error and
    // debugToFile pass 1 + 256, which also sets the file bit 0x100.
    FileLogger.getInstance().log(tag, msg, 1, android.util.Log.DEBUG);
  }

  private File getLogDir() {
    File result;
    if (Environment.getExternalStorageState().equals(
      Environment.MEDIA_MOUNTED)) {
      File file = context.getExternalFilesDir("");
      result = new File(file, "/logs");
      if (!result.exists()) result.mkdirs();
    }
    else {
      result = context.getFilesDir();
      if (!result.exists()) result.mkdirs();
    }
    return result;
  }

  public static void error(String tag, String msg) {
    FileLogger.getInstance().log(tag, msg, 1 + 256, android.util.Log.ERROR);
  }

  public static void info(String tag, String msg) {
    FileLogger.getInstance().log(tag, msg, 1 + 256, android.util.Log.INFO);
  }

  private OutputStream openOutputStream() {
    // Opens lazily and keeps the stream open between writes. With no context it returns null, and
    // writeLine then skips the line.
    if (stream == null && context != null) {
      try {
        File logfile = new File(getLogDir(), "log.temp");
        if (logfile.exists()) {
          // Appending and taking the file's length makes the 2 MB limit count bytes left by an
          // earlier run, not only bytes from this one.
          stream = new FileOutputStream(logfile, true);
          // 二次打开log文件，获取当前字节数
          bytesWritten = logfile.length();
        } else {
          stream = new FileOutputStream(logfile);
          bytesWritten = 0;
        }
      } catch (FileNotFoundException e1) {
        e1.printStackTrace();
      }
    }

    return stream;
  }

  public static void debugToFile(String tag, String msg) {
    FileLogger.getInstance().log(tag, msg, 1 + 256, android.util.Log.DEBUG);
  }

  /**
   * Any earlier log_last.txt is deleted before the rename. If the rename fails and log.temp
   * remains, it is deleted so the next open starts empty. The method returns false only when that
   * delete fails, and writeLine then drops the line.
   */
  private boolean rotateLogFile() {
    boolean result = true;
    synchronized (lock) {
      File logfile = new File(getLogDir(), "log.temp");
      File lastfile = new File(getLogDir(), "log_last.txt");
      if (lastfile.exists()) lastfile.delete();
      logfile.renameTo(lastfile);

      if (logfile.exists()) result = logfile.delete();
    }
    return (result);
  }

  private void log(String tag, String msg, int target, int level) {
    // Until AppInitializer reports that it is initialized, every message is dropped, logcat output
    // included.
    if (!AppInitializer.getInstance(context).isInitialized()) return;
    if (tag == null) tag = "TAG_NULL";
    if (msg == null) msg = "MSG_NULL";
    if (level < minLevel) return;
    if ((target & 0x1) != 0) {
      switch (level) {
        case android.util.Log.VERBOSE:
          android.util.Log.v(tag, msg);
          break;

        case android.util.Log.DEBUG:
          android.util.Log.d(tag, msg);
          break;

        case android.util.Log.INFO:
          android.util.Log.i(tag, msg);
          break;

        case android.util.Log.WARN:
          android.util.Log.w(tag, msg);
          break;

        case android.util.Log.ERROR:
          android.util.Log.e(tag, msg);
          break;
      }
    }

    if ((target & 0x100) != 0) { // 写到本地文件
      writeLine(tag, msg, level);
    }

    if ((target & 0x1000) != 0) { // 抓取系统日志
      // Only one reader runs at a time. The reader clears this field when it finishes, so a later
      // call can start another.
      if (logcatThread == null) {
        logcatThread = new LogcatReader(this);
        logcatThread.start();
      }
    }
  }

  /**
   * Package-visible so LogcatReader can write system lines; those lines bypass the initialization
   * and level checks in log.
   */
  final void writeLine(String tag, String msg, int level) {
    synchronized (lock) {
      OutputStream stream = openOutputStream();
      if (stream != null) {
        try {
          calendar.setTimeInMillis(System.currentTimeMillis());
          buffer.setLength(0);
          buffer.append("[").append(tag);
          buffer.append(" : ");
          // Month (0-based, hence +1), day, hour, minute, second and millisecond, unpadded, e.g.
          // "[Net : 3-7 9:5:2:41] msg".
          buffer.append(calendar.get(Calendar.MONTH) + 1).append("-")
            .append(calendar.get(Calendar.DAY_OF_MONTH));
          buffer.append(" ").append(calendar.get(Calendar.HOUR_OF_DAY)).append(":")
            .append(calendar.get(Calendar.MINUTE));
          buffer.append(":").append(calendar.get(Calendar.SECOND)).append(":")
            .append(calendar.get(Calendar.MILLISECOND));
          buffer.append("] ");
          buffer.append(msg);
          byte[] out = buffer.toString().getBytes("utf-8");

          // The limit is 2,097,152 bytes and is checked before writing, so a file ends slightly
          // past it. The CRLF after each line is not counted.
          if (bytesWritten < 1024 * 1024 * 2) {
            stream.write(out);
            stream.write("\r\n".getBytes());
            stream.flush();
            bytesWritten += out.length; // 统计字节数

          } else { // 日志轮转
            try {
              if (this.stream != null) {
                this.stream.close();
                this.stream = null;
                bytesWritten = 0;
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
            // The recursive call finds the stream null and bytesWritten 0, so it opens a new
            // log.temp and writes the line without rotating again.
            if (rotateLogFile()) writeLine(tag, msg, level);
          }

        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }

}
