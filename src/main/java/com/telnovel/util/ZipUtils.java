/*
 * Extracts a zip archive into a folder by walking its entries in archive order, creating folders
 * as needed and copying each file through one reused 4 KB buffer.
 */
package com.telnovel.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtils {

	/**
	 * Extracts every entry of zipFile under destFolder, keeping the paths inside the archive.
	 * Existing files are overwritten.
	 */
	public static void upZipFile(File zipFile, String destFolder) throws ZipException, IOException {
		File desDir = new File(destFolder);
		if (!desDir.exists()) {
			desDir.mkdirs();
		}
		// The outer finally closes the archive even when an entry fails. Entries written before
		// the failure stay on disk.
		ZipFile zf = new ZipFile(zipFile);
		try {
			Enumeration<? extends ZipEntry> entries = zf.entries();
			byte[] buffer = new byte[4 * 1024];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Entry names are joined under the destination, so "docs/a.html" lands in
				// destFolder/docs/a.html.
				File target = new File(desDir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				File parent = target.getParentFile();
				// Parents are created here too, because an archive need not list a directory entry
				// before its files.
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				InputStream in = zf.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.flush();
				} finally {
					in.close();
					out.close();
				}
			}
		} finally {
			zf.close();
		}
	}
}
