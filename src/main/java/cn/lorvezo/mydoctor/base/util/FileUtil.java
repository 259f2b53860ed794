/*
 * Reports a file's size by opening it and reading available() from the stream.
 */
package cn.lorvezo.mydoctor.base.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtil {

	/**
	 * 获取文件大小
	 */
	public static long getFileSize(String path) {
		File file = new File(path);
		FileInputStream fis = null;
		long fileSize = 0;
		try {
			fis = new FileInputStream(file);
			fileSize = fis.available();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
		return fileSize;
	}

}
