/*
 * Creates directories and files under external storage, copies a stream into such a file, checks
 * whether external storage is mounted, and writes crash traces to a timestamped log. Instance
 * methods resolve paths against the storage root captured in the constructor. The static
 * cache-folder lookup computes its path once and reuses it for the rest of the process. Most
 * failures are logged and reported as null or false, but createFileInSDCard throws IOException.
 */
package com.telnovel.util;

import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileUtils {

    /**
     * Ends with a separator, so dir and file names are appended directly. For example, dir "a"
     * with file "b.txt" gives root/a/b.txt.
     */
    private String SDCardRoot;
    private static String discoverCacheDir = null;

    public FileUtils() {
        // get SDCard Root Path
        SDCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }

    public static String getDiscoverFileCacheDir(Context context) {
        // Only the first call computes the path. Later calls return the stored value even when
        // given a different Context.
        if (discoverCacheDir == null) {
             {
                File cacheDir = StorageUtils.getCacheDirectory(context,false);
                String cacheDirPath = cacheDir.getPath() + "/discover/";
                L.w("Can't define system cache directory! '%s' will be used.", cacheDirPath);
                cacheDir = new File(cacheDirPath + File.separator);
                if (!cacheDir.exists()) {
                    // mkdir creates only the final discover folder, and its result is not checked.
                    // The path is stored whether or not the folder now exists.
                    cacheDir.mkdir();
                }
                discoverCacheDir = cacheDir.getPath();
            }
        }
        return discoverCacheDir;
    }
    
    /**
     * create a file In SDCARD
     */
    public File createFileInSDCard(String fileName, String dir) throws IOException {
        File file = new File(SDCardRoot + dir + File.separator + fileName);
        // createNewFile returns false for an existing file, and that result is ignored, so an
        // existing file is returned as is. A missing parent folder makes it throw IOException.
        file.createNewFile();
        return file;
    }

    /**
     * create SDCard Dir
     */
    public File createDirInSDCard(String dir) {
        File dirFile = new File(SDCardRoot + dir + File.separator);
        // mkdir creates only the last path element, so a nested dir such as a/b is not made when a
        // is missing. The File is returned either way.
        dirFile.mkdir();
        return dirFile;
    }

    /**
     * file is exist or not
     */
    public boolean isFileExist(String fileName, String path) {
        File file = new File(SDCardRoot + path + File.separator + fileName);
        return file.exists();
    }

    /**
     * write the file in SD card
     */
    public File writeToSDCardInput(String path, String fileName, InputStream inputStream) {
        File file = null;
        OutputStream outStream = null;
        try {
            // The directory is created first so that createFileInSDCard finds its parent.
            createDirInSDCard(path);
            file = createFileInSDCard(fileName, path);
            // data stream
            outStream = new FileOutputStream(file);

            // write data
            byte buffer[] = new byte[4 * 1024];
            int len = 0;
            // Copies up to 4096 bytes per read until read returns -1. inputStream is read to its
            // end but is not closed here.
            while ((len = inputStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        } finally {
            try {
                // If creating the file or the stream failed, outStream is still null and this
                // close throws, which the inner catch logs.
                outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Errors are logged and the result is null, also when the copy failed partway.
        return file;
    }

    /**
     * is has sdcard or not
     */
    public static boolean isHasSDCard() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) { // 有存储的SDCard
            return true;
        } else {
            return false;
        }
    }

    /**
     * sdcard is valid or not
     */
    public static boolean IsCanUseSdCard() {
        try {
            // Same mounted check as isHasSDCard, but any exception from the state query is logged
            // and reported as false.
            return Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public static String saveCrashInfo2File(Throwable ex) {
        if (isHasSDCard())
        {
            
            StringBuffer sb = new StringBuffer();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            // Walks the cause chain until getCause returns null, printing each cause after the
            // top-level trace into the same buffer.
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            String result = writer.toString();
            String timeStr = simpleDateFormat.format(new Date());
            // The log text is the formatted time, a fixed separator, then every collected trace.
            sb.append(timeStr + "==  ==  ==" + result);
            // Milliseconds follow the second-resolution time in the name, so two crashes in the
            // same second get different files. The name looks like
            // Carlcare_V<version>-crash-<yyyy-MM-dd-HH-mm-ss><millis>.log.
            long timetamp = System.currentTimeMillis();
            // set the file name
            String fileName = "Carlcare_V"
                    + PhoneDeviceInfo.getMyVerionName() + "-crash-" + timeStr
                    + timetamp + ".log";
            try {
                String state = Environment.getExternalStorageState();

                final File fileStorage;
                // isHasSDCard has already passed, so the root-directory fallback is taken only if
                // the storage state changed since that check.
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    fileStorage = new File(
                            Environment.getExternalStorageDirectory()
                                    .getAbsolutePath() + File.separator
                                    + ContantUtil.AF_APP_NAME
                                    + File.separator + "Crash");
                } else {
                    fileStorage = new File(
                        Environment.getRootDirectory().getAbsolutePath() +
                        File.separator + ContantUtil.AF_APP_NAME + File.separator
                                + "Crash");
                }
                if (fileStorage == null) {
                    return null;
                }
                if (!fileStorage.exists()) {
                    // mkdirs builds both the app folder and the Crash folder beneath it when they
                    // are missing.
                    fileStorage.mkdirs();
                }

                FileOutputStream fos = new FileOutputStream(new File(fileStorage,
                        fileName));
                // The finally block closes the stream even if the write throws; the IOException
                // then reaches the catch below and null is returned.
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    fos.close();
                }
                // Returns only the bare file name, not its folder. Null means storage was not
                // mounted or writing failed.
                return fileName;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
    
}
