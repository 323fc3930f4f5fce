/*
 * Stand-in for the maker's common Eclipse plug-in com.obnonor.common, which can't be had:
 * unzipping.
 */
package com.obnonor.common.utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.eclipse.core.runtime.IProgressMonitor;

public class ZipHelper {

	/**
	 * Unzips zipPath into destDir, one unit of work on the monitor for each entry.
	 * @param overwrite whether files that are already there are replaced
	 */
	public static void unzipZippedFile(String zipPath, String destDir, boolean overwrite,
			IProgressMonitor monitor) throws IOException {
		try (ZipFile zip = new ZipFile(zipPath)) {
			monitor.beginTask("Unzipping " + zipPath, zip.size());
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				File file = new File(destDir, entry.getName());
				monitor.subTask(entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
				} else if (overwrite || !file.exists()) {
					file.getParentFile().mkdirs();
					try (InputStream in = zip.getInputStream(entry)) {
						Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
				}
				monitor.worked(1);
			}
		}
	}
}
