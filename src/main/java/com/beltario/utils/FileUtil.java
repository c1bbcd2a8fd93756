/*
 * Static helpers over java.io.File that create folders, test whether a path exists, delete
 * recursively, read a whole file into bytes, and copy or move a file through streams. Most helpers
 * that take a path string act only when StringUtils.isInputCorrect returns false for it;
 * delAllFile, delFolder, readFile and copyOrMoveFile do not check it. File system errors are
 * swallowed: the boolean results reflect only that check, and the void methods report nothing.
 */
package com.beltario.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	/**
	 * 创建文件夹
	 * 
	 * @param folderPath
	 *            文件夹绝对路径
	 * @return
	 */
	public static boolean mkdirs(String folderPath) {
		// The result depends only on the input check; the return value of mkdirs is not looked at.
		if (!StringUtils.isInputCorrect(folderPath)) {
			File myFilePath = new File(folderPath);
			if (!myFilePath.exists())
				myFilePath.mkdirs();
			return true;
		}

		return false;
	}

	/**
	 * 判断文件(夹)是否存在
	 * 
	 * @param fullPath
	 * @return boolean true 存在
	 */
	public static boolean exist(String fullPath) {
		if (!StringUtils.isInputCorrect(fullPath)) {
			File f = new File(fullPath);
			return f.exists();
		}

		return false;
	}

	/**
	 * 根据filePath,创建其父文件夹
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean mkdirsForParent(String filePath) {
		if (!StringUtils.isInputCorrect(filePath)) {
			File myFilePath = new File(filePath).getAbsoluteFile();
			// A bare file name has the working directory as its parent.
			if (!myFilePath.getParentFile().exists())
				myFilePath.getParentFile().mkdirs();
			return true;
		}

		return false;
	}

	/**
	 * 删除文件
	 * 
	 * @param targetPath
	 */
	public static void delFile(String targetPath) {
		if (!StringUtils.isInputCorrect(targetPath)) {
			File f = new File(targetPath);
			if (f.exists()) {
				del(f);
			}
		}
	}

	/**
	 * 删除文件
	 * 
	 * @param targetF
	 */
	public static void delFile(File targetF) {
		if (targetF != null) {
			del(targetF);
		}
	}

	/**
	 * 删除指定文件夹下所有文件
	 * 
	 * @param path
	 *            文件夹完整绝对路径
	 */
	public static void delAllFile(String path) {
		// Empties the folder but keeps it: files inside are deleted directly, and each subfolder
		// is emptied by recursion and then removed through delFolder.
		File file = new File(path);
		if (file.exists()) {
			if (file.isDirectory()) {
				String[] tempList = file.list();
				int size = tempList.length;
				for (int i = 0; i < size; i++) {
					File temp = null;
					if (path.endsWith(File.separator)) {
						temp = new File(path + tempList[i]);
					} else {
						temp = new File(path + File.separator + tempList[i]);
					}
					if (temp.isFile()) {
						temp.delete();
					}
					if (temp.isDirectory()) {
						// 先删除文件夹里面的文件
						delAllFile(path + "/" + tempList[i]);
						// 再删除空文件夹
						delFolder(path + "/" + tempList[i]);
					}
				}
			}
		}
	}

	/**
	 * 删除文件夹
	 * 
	 * @param folderPath
	 *            文件夹完整绝对路径
	 */
	public static void delFolder(String folderPath) {
		// The contents go first because File.delete does not remove a directory that still has
		// entries.
		try {
			// 删除完里面所有内容
			delAllFile(folderPath);
			String filePath = folderPath;
			filePath = filePath.toString();
			java.io.File myFilePath = new java.io.File(filePath);
			// 删除空文件夹
			myFilePath.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除文件/文件夹
	 * 
	 * @param dir
	 */
	private static void del(File dir) {
		// Depth-first: children are removed before their directory, for the same reason delFolder
		// empties a folder before deleting it.
		if (dir != null) {
			if (dir.isDirectory()) {
				// 目录
				File[] files = dir.listFiles();
				if (files != null) {
					for (File f : files) {
						del(f);
					}
				}
				dir.delete();
			} else {
				dir.delete();
			}
		}
	}

	/**
	 * Read the given binary file, and return its contents as a byte array.
	 */
	public static byte[] readFile(String filename) {
		// The buffer size comes from file.length(), which is 0 for a missing file; opening that
		// file then throws, so the method returns null. An empty name is only logged and the
		// method carries on.
		File file = new File(filename);
		if (filename == null || filename.equals("")) {
			LogUtils.e("", " filename is null ");
		}
		long len = file.length();
		byte[] bytes = new byte[(int) len];
		BufferedInputStream bufferedInputStream = null;
		try {
			bufferedInputStream = new BufferedInputStream(new FileInputStream(
					file));
			bufferedInputStream.read(bytes);
			return bytes;
		} catch (Exception e) {
			return null;
		} finally {
			if (bufferedInputStream != null) {
				try {
					bufferedInputStream.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 复制文件
	 * 
	 * @param src
	 *            源文件路径
	 * @param target
	 *            目标文件路径
	 */
	public static void copyFile(String src, String target) {
		copyOrMoveFile(src, target, false);
	}

	/**
	 * 移动文件
	 * 
	 * @param src
	 *            源文件路径
	 * @param target
	 *            目标文件路径
	 */
	public static void moveFile(String src, String target) {
		copyOrMoveFile(src, target, true);
	}

	/**
	 * 复制或移动文件
	 * 
	 * @param src
	 *            原始文件路径
	 * @param target
	 *            目标路径
	 * @param isMove
	 *            ture 为移动文件 false 为复制文件
	 */
	private static void copyOrMoveFile(String src, String target, boolean isMove) {
		// Does nothing unless the source exists and is readable. The existing target is deleted
		// and its parent folders are created before copying in chunks of 2048 bytes. Any
		// IOException is swallowed and can leave a partial target behind.
		File srcF = new File(src);
		File targetF = new File(target);
		if (srcF.exists() && srcF.canRead()) {
			boolean isSuccess = false;
			if (targetF.exists()) {
				targetF.delete();
			}
			targetF.getAbsoluteFile().getParentFile().mkdirs();
			FileInputStream fis = null;
			FileOutputStream fos = null;
			try {
				byte[] bt = new byte[2048];
				targetF.createNewFile();
				fis = new FileInputStream(srcF);
				fos = new FileOutputStream(targetF);
				int len;
				// read returns -1 at end of stream, which ends the loop.
				while ((len = fis.read(bt)) > 0) {
					fos.write(bt, 0, len);
				}
				fos.flush();
				isSuccess = true;
			} catch (IOException e) {
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}

			// The source is deleted only for a move whose copy loop and flush finished without an
			// IOException.
			if (isMove && isSuccess && srcF != null) {
				srcF.delete();
			}
		}
	}
}
