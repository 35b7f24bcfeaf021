/*
 * Resolves a file name inside the configured app directory, creating the directory first if it is
 * absent.
 */
package com.zt.publicmodule.core.util;

import com.zt.publicmodule.core.Constant.AppConfig;

import java.io.File;

public class FileUtil {

	public static File getFileInAppDir(String fileName) {
		File dir = new File(AppConfig.appDirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, fileName);
	}
	
}
