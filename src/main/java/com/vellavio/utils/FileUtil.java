/*
 * Deletes files or whole directory trees, and reads or overwrites a file's text. I/O errors are
 * printed, or reported as false or an empty string. ActivationUtil reads its key files through
 * read.
 */
package com.vellavio.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil
{

	// 删除文件，可以是文件或文件夹
	public static boolean delete(String fileName) {
		File f = new File(fileName);
		if (!f.exists()) {
			return false;
		}

		if (f.isFile()) {
			return deleteSingleFile(fileName);
		}
		return deleteDirectory(fileName);
	}

	/**
	 * 删除单个文件
	 * 
	 * @param fileName
	 *            要删除的文件的文件名
	 * @return 单个文件删除成功返回true，否则返回false
	 */
	public static boolean deleteSingleFile(String fileName) {
		File file = new File(fileName);
		if (file.exists() && file.isFile()) {
			return file.delete();
		}
		return false;
	}

	/**
	 * 删除目录及目录下的文件
	 * 
	 * @param dir
	 *            要删除的目录的文件路径
	 * @return 目录删除成功返回true，否则返回false
	 */
	public static boolean deleteDirectory(String dir) {
		// 如果dir不以文件分隔符结尾，自动添加文件分隔符
		if (!dir.endsWith(File.separator))
			dir = dir + File.separator;
		File dirFile = new File(dir);
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
			return false;
		}
		boolean flag = true;
		// Deletion is depth-first: each file and each subdirectory's contents are removed before
		// the directory itself. The first failure stops the walk, and whatever was already removed
		// stays gone.
		File[] files = dirFile.listFiles();
		if (files == null)
			return false;
		for (File file : files) {
			// 删除子文件
			if (file.isFile()) {
				flag = deleteSingleFile(file.getAbsolutePath());
				if (!flag)
					break;
			} else if (file.isDirectory()) {
				flag = deleteDirectory(file.getAbsolutePath());
				if (!flag)
					break;
			}
		}
		if (!flag)
			return false;

		if (dirFile.delete()) {
			return true;
		} else {
			return false;
		}
	}

	public static void write(String file, String message) {
		try {
			File f = new File(file);
			// Either branch ends with a new empty file, so the appending FileWriter below in
			// effect overwrites the old contents. A missing parent folder makes createNewFile
			// throw, and that exception is only printed.
			if(!f.exists()) {
				f.createNewFile();
				f.setWritable(true);
			} else {
				f.delete();
				f.createNewFile();
				f.setWritable(true);
			}
			FileWriter fw = new FileWriter(f.getAbsolutePath(), true);
			fw.write(message);
			fw.flush();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String read(String fileName) {
		String res = "";
		try {
			File file = new File(fileName);
			if (file.exists()) {
				InputStream ins = new FileInputStream(file);
				byte[] buffer = new byte[(int)file.length()];
				ins.read(buffer);
				ins.close();
				// Decodes with the platform default charset. A missing file, an IOException or any
				// other Throwable all leave the result as an empty string.
				return new String(buffer);
			}
		} catch (IOException ee) {
			ee.printStackTrace();
		} catch (Throwable e) {
		}
		return res;
	}

}
