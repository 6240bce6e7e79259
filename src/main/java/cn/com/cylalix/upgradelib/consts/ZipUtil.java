/*
 * Unpacks a zip archive into a directory entry by entry, refuses any entry that would land outside
 * that directory, and closes both streams even when extraction fails.
 */
package cn.com.cylalix.upgradelib.consts;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压升级包.
 */
public class ZipUtil {

	/**
	 * 将 zipFileString 解压到 outPathString 目录下，保留包内的目录结构.
	 */
	public static void unZipFolder(String zipFileString, String outPathString) throws Exception {
		File outDir = new File(outPathString).getCanonicalFile();
		// The trailing separator keeps the prefix check exact: for target /a/out, /a/outside/x
		// does not start with /a/out/ and is refused.
		String outBase = outDir.getPath().endsWith(File.separator) ? outDir.getPath() : outDir.getPath() + File.separator;
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
		try {
			ZipEntry entry;
			byte[] buffer = new byte[1024];
			while ((entry = inZip.getNextEntry()) != null) {
				File file = new File(outDir, entry.getName()).getCanonicalFile();
				if (!file.equals(outDir) && !file.getPath().startsWith(outBase)) {
					throw new IOException("zip entry outside target: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					int len;
					// read returns -1 at the end of the current entry, not of the whole archive,
					// so each file gets only its own bytes.
					while ((len = inZip.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			inZip.close();
		}
	}
}
