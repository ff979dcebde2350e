/*
 * Static file helpers: writing text, recursive delete, zip extraction and creation, summing a
 * directory's size, and picking the newest APK in a folder. upzip checks each entry's canonical
 * destination with isInsideFolder before writing it. zipDir hands the work to zipFile, which
 * recurses through directories and names each entry by its path below the source.
 */
package com.cyvenix.public_class;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileManager {
	
	/**
	 * Returns false on an IOException instead of throwing; FileWriter opens the file without
	 * append, so old content is replaced.
	 */
	public static boolean writeFile(String aFileName, String aContent){
		File vFile = new File(aFileName);
		FileWriter vFileWriter = null;
		boolean vSuccess = false;
		
		try {
			vFileWriter = new FileWriter(vFile);
			vFileWriter.write(aContent);
			vFileWriter.close();
			vSuccess = true;
		}catch (IOException e) {
			try {
				if (vFileWriter != null) vFileWriter.close();
			} catch (IOException e2) {}
		}
		
		return vSuccess;
	}

    public static void delete(String path)
    {
        File topFile = new File(path);
        
        if (topFile.exists())
        {
            if(topFile.isDirectory())
            {
                File[] subFiles = topFile.listFiles();
                
                // An empty directory, or one that listFiles cannot read (null), is deleted at
                // once; otherwise its children go first, since File.delete fails on a non-empty
                // directory.
                if(null == subFiles || subFiles.length < 1)
                {
                    topFile.delete();
                }
                else
                {
                    for (int i=0; i<subFiles.length; i++)
                    {
                        delete(subFiles[i].getAbsolutePath());
                    }
                    topFile.delete();
                }
            }
            else if(topFile.isFile())
            {
                topFile.delete();
            }
        }
        
        return;
    }
	
	/**
	 * Reads the stream as text with the platform charset, writes it to fileName and returns that
	 * file's path; an IOException propagates to the caller.
	 */
	public static String writeFile(Context context, String fileName, InputStream in)
			throws IOException {
		File f = new File(fileName);
		BufferedWriter fileWriter = new BufferedWriter(new FileWriter(f));
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String line = br.readLine();
		while (line != null) {
			fileWriter.write(line);
			line = br.readLine();
		}
		fileWriter.close();
		return f.getPath();
	}

	public static void upzip(String zipFileName, String extPlace) throws IOException {
		ZipInputStream in = null;
		try {
			in = new ZipInputStream(new FileInputStream(zipFileName));
			ZipEntry entry = null;
			while ((entry = in.getNextEntry()) != null) {
				// extPlace is joined to the entry name with no separator, so it must end with one:
				// "out/" plus "a.txt" gives "out/a.txt". Names that resolve outside it, such as
				// ../x, are skipped.
				String entryName = entry.getName();
				if (!isInsideFolder(extPlace, new File(extPlace + entryName))) {
					in.closeEntry();
					continue;
				}
				if (entry.isDirectory()) {
					File file = new File(extPlace + entryName);
					file.mkdirs();
				} else {
					File desFile = new File(extPlace+ entryName);
					if (desFile.exists()) desFile.delete();
					// 没有单独目录条目的文件也要先建好所在目录
					desFile.getParentFile().mkdirs();
					desFile.createNewFile();
					FileOutputStream os = new FileOutputStream(extPlace+ entryName);
					byte[] buf = new byte[1024];
					int len = 0;
					try {
						// ZipInputStream.read returns -1 at the end of the current entry, so this
						// loop copies only that entry.
						while ((len = in.read(buf)) > 0) {
							os.write(buf, 0, len);
						}
					} finally {
						os.close();
					}
					try {
						in.closeEntry();
					} catch (IOException e) {
						Log.v("debug", "关闭流出错");
					}
				}
			}
		} catch (IOException e) {
			// 解压不完整时告诉调用者
			Log.v("debug", "解压文件出错");
			throw e;
		} finally {
			if (in != null) in.close();
		}
		System.out.println("解压文件成功");
	}

	// 判断目标文件是否位于解压目录之内
	private static boolean isInsideFolder(String aFolder, File aFile) throws IOException {
		// Appending "x" and taking the parent gives the canonical folder itself: "/data/out/"
		// becomes "/data/out/x", whose parent is /data/out.
		File vBase = new File(aFolder + "x").getCanonicalFile().getParentFile();
		if (vBase == null) {
			return false;
		}
		String vBasePath = vBase.getPath();
		String vPath = aFile.getCanonicalPath();
		if (vPath.equals(vBasePath)) {
			return true;
		}
		// The trailing separator keeps a sibling such as /data/output from matching /data/out as a
		// prefix.
		if (!vBasePath.endsWith(File.separator)) {
			vBasePath += File.separator;
		}
		return vPath.startsWith(vBasePath);
	}

	/**
	 * f must be a directory, since listFiles returns null for a plain file and the loop would then
	 * throw NullPointerException.
	 */
	public static long getFileSize(File f) throws Exception {
		long size = 0;
		File[] flist = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSize(flist[i]);
			} else {
				size = size + flist[i].length();
			}
		}
		return size;
	}

	public static String getLatestDownLoadFile(File root) {
		// Starts as a single space, which is returned when root cannot be listed or holds no file
		// whose name contains ".apk" anywhere (x.apk.tmp also counts). Among matches the latest
		// lastModified wins, and on a tie the first one found is kept.
		String latestApkFileName = " ";
		long lastModifyTime = 0;
		File[] files = root.listFiles();
		if (files != null) {
			for (File f : files) {
				if (!f.isDirectory()) {
					String fileName = f.getName();
					long modifyTime = f.lastModified();
					if (fileName.lastIndexOf(".apk") != -1
							&& modifyTime > lastModifyTime) {
						lastModifyTime = modifyTime;
						latestApkFileName = fileName;
					}
				}
			}
			return latestApkFileName;
		}
		return latestApkFileName;
	}
	
	// 压缩文件(单个路径)
	public static void zipDir(File aSorFile, File aDstZIPFile) throws IOException {
		ZipOutputStream vZipOutputStream = null;
		try{
			BufferedOutputStream vBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(aDstZIPFile));
			vZipOutputStream = new ZipOutputStream(vBufferedOutputStream);
			zipFile(vZipOutputStream, aSorFile, "");
		}catch(FileNotFoundException e){
			throw(e);
		}catch (IOException e) {
			throw(e);
		} finally {
			if (vZipOutputStream != null) vZipOutputStream.close();
		}
	}

	public static void zipFile(ZipOutputStream aOutStream, File aFile, String aBaseName) throws IOException {
		if (!aFile.isDirectory()) {
			// A top-level file uses its own name; deeper calls pass the relative path that the
			// directory branch built, such as sub/a.txt.
			String vEntryName = (aBaseName.length() == 0 ? aFile.getName() : aBaseName);
			aOutStream.putNextEntry(new ZipEntry(vEntryName));
			BufferedInputStream vBufferedInputStream = new BufferedInputStream(new FileInputStream(aFile));
			byte[] vByteArray = new byte[1024];
			int vTmpLen;
			try {
				while ((vTmpLen = vBufferedInputStream.read(vByteArray)) != -1) {
					aOutStream.write(vByteArray, 0, vTmpLen);
				}
			} finally {
				vBufferedInputStream.close();
			}
		} else {
			File[] vFiles = aFile.listFiles();
			// An empty top directory becomes a single "dir/" entry. Any other directory writes
			// aBaseName plus "/", which is just "/" at the top, and each child recurses with the
			// prefix, so the top's children are named by their own names.
			if (vFiles.length == 0 && aBaseName.length() == 0) {
				aOutStream.putNextEntry(new ZipEntry(aFile.getName() + "/"));
			} else {
				aOutStream.putNextEntry(new ZipEntry(aBaseName + "/"));
				aBaseName = (aBaseName.length() == 0 ? "" : aBaseName + "/");
				for (int vIndex = 0; vIndex < vFiles.length; vIndex++) {
					zipFile(aOutStream, vFiles[vIndex], aBaseName + vFiles[vIndex].getName());
				}
			}
		}
	}
}
