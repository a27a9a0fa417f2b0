/*
 * Static helpers with no shared state, grouped around app info, display text, fault labels from
 * CommonConst's parallel tables, location, and photo storage. The two photo methods share
 * decodeSampledBitmap, which first reads only the image bounds and then decodes at a power-of-two
 * reduction chosen from the longest side.
 */
package com.telnovel.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;

import com.telnovel.carlcare.R;
import com.telnovel.carlcare.model.CommonConst;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonUtils {
	/**
	 * The equatorial earth radius in kilometres, so distances come out in kilometres.
	 */
	private static final double EARTH_RADIUS = 6378.137;
	/** free space needed before taking a photo */
	private static final long MIN_FREE_SPACE = 10 * 1024 * 1024;
	/** longest side of a compressed photo */
	private static final int PHOTO_MAX_SIZE = 800;
	/** longest side of a photo wall thumbnail */
	private static final int THUMB_MAX_SIZE = 200;

	public static int getAppVersionCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A missing package gives 0 after the error is printed.
		return 0;
	}

	public static String getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Bytes as readable text, e.g. 12897484 gives "12.3MB".
	 */
	public static String getSizeName(long size) {
		// Each unit starts at a full 1024 of the unit below: 1023 gives "1023B" and 1536 gives
		// "1.5KB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return String.format("%.1fKB", size / 1024.0);
		} else if (size < 1024 * 1024 * 1024) {
			return String.format("%.1fMB", size / (1024.0 * 1024));
		}
		return String.format("%.1fGB", size / (1024.0 * 1024 * 1024));
	}

	/**
	 * Label id of a CommonConst.brokenType code. An unknown code gives auto_others.
	 */
	public static int getMainFaultType(String breakTypeNum) {
		// brokenType and brokenValue are read as parallel arrays: the index of the code picks the
		// label id.
		for (int i = 0; i < CommonConst.brokenType.length; i++) {
			if (CommonConst.brokenType[i].equals(breakTypeNum)) {
				return CommonConst.brokenValue[i];
			}
		}
		return R.string.auto_others;
	}

	/**
	 * Label id of a sub code within the row of its main code. An unknown pair gives auto_others.
	 */
	public static int getSubFaultType(String breakTypeNum, String subBreakTypeNum) {
		// A matching main code picks its row in brokenIdRef, and the same row and column in
		// brokenValueRef give the label. The loop goes on after a main code whose row lacks the
		// sub code, so a later row with the same main code is still searched.
		for (int i = 0; i < CommonConst.brokenType.length; i++) {
			if (CommonConst.brokenType[i].equals(breakTypeNum)) {
				String[] subNums = CommonConst.brokenIdRef[i];
				for (int j = 0; j < subNums.length; j++) {
					if (subNums[j].equals(subBreakTypeNum)) {
						return CommonConst.brokenValueRef[i][j];
					}
				}
			}
		}
		return R.string.auto_others;
	}

	/**
	 * Great-circle distance in kilometres (haversine).
	 */
	public static double gps2km(double latA, double lngA, double latB, double lngB) {
		double radLatA = Math.toRadians(latA);
		double radLatB = Math.toRadians(latB);
		double a = radLatA - radLatB;
		double b = Math.toRadians(lngA) - Math.toRadians(lngB);
		// Two points one degree of latitude apart on the same longitude give s = 0.01745 rad,
		// about 111.3 km.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLatA) * Math.cos(radLatB) * Math.pow(Math.sin(b / 2), 2)));
		return s * EARTH_RADIUS;
	}

	/**
	 * Writes a reduced JPEG copy of the image at srcPath to destPath.
	 */
	public static void imageCompressionAndSavePhotowall(String srcPath, String destPath) {
		Bitmap bitmap = decodeSampledBitmap(srcPath, PHOTO_MAX_SIZE);
		// Nothing is written when the source cannot be decoded.
		if (bitmap == null) {
			return;
		}
		File destFile = new File(destPath);
		if (destFile.getParentFile() != null && !destFile.getParentFile().exists()) {
			destFile.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(destFile);
			// JPEG quality is 80. The bitmap is recycled in the finally block whatever the write
			// did.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			bitmap.recycle();
		}
	}

	public static boolean isSDEnoughSpace() {
		// True only with strictly more than 10 MiB free.
		return getAvailableSpace(Environment.getExternalStorageDirectory()) > MIN_FREE_SPACE;
	}

	public static boolean isSystemEnoughSpace() {
		return getAvailableSpace(Environment.getDataDirectory()) > MIN_FREE_SPACE;
	}

	/**
	 * Name for a new camera photo, e.g. "IMG_20150312_142501.jpg".
	 */
	public static String getCurrentFilename() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return "IMG_" + format.format(new Date()) + ".jpg";
	}

	/**
	 * Thumbnail-sized bitmap of the image file, or null when it cannot be decoded.
	 */
	public static Bitmap getBitmapFromFile(String path) {
		return decodeSampledBitmap(path, THUMB_MAX_SIZE);
	}

	public static boolean verifyEmailAdress(String email) {
		return ContantUtil.isValidEmail(email);
	}

	private static Bitmap decodeSampledBitmap(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A file that is missing or is not an image leaves the bounds unset, so the method gives
		// null.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		// The sample doubles while halving again would keep the long side at or above maxSize. For
		// a 3264x2448 photo with maxSize 800: 1632 >= 800 gives 2, 816 >= 800 gives 4, and 408
		// stops the loop, so it decodes near 816x612. A long side below 2*maxSize keeps sample 1.
		while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	private static long getAvailableSpace(File dir) {
		StatFs stat = new StatFs(dir.getPath());
		// Cast to long before multiplying, so block count times block size cannot overflow int.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}
}
