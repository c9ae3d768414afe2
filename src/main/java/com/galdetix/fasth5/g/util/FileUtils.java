/*
 * File helpers for deleting a path tree and extracting a zip stream into a folder. Both catch
 * their own exceptions: deleteRecursively gives no result, while unzip reports the outcome as a
 * boolean.
 */
package com.galdetix.fasth5.g.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    public static void deleteRecursively(String fileName) {
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                return;
            }
            // Children are deleted depth first, because File.delete cannot remove a directory that
            // still has contents.
            if (!file.isFile()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        deleteRecursively(f.getAbsolutePath());
                    }
                }
            }
            file.delete();
        } catch (Exception e) {
            System.out.println("删除文件失败");
        }
    }

    /**
     * Extracts every entry of stream under destDir and returns true only if the whole archive was
     * read without an exception; files written before a failure stay on disk. Files that already
     * exist are left unchanged and their entry data is skipped.
     */
    public static boolean unzip(InputStream stream, String destDir) {
        // create the dirs
        final File destDirFile = new File(destDir);
        if (!destDirFile.exists()) {
            destDirFile.mkdirs();
        }
        boolean success = false;
        try (ZipInputStream zis = new ZipInputStream(stream)) {
            // The trailing separator keeps a sibling folder whose name starts with the
            // destination's name, e.g. dest2 next to dest, from passing the prefix test below.
            String destRoot = destDirFile.getCanonicalPath() + File.separator;
            ZipEntry entry = zis.getNextEntry();
            byte[] buffer = new byte[4096];
            while (entry != null) {
                // 跳过指向目标目录之外的条目
                if (!new File(destDir + File.separator + entry.getName()).getCanonicalPath().startsWith(destRoot)) {
                    entry = zis.getNextEntry();
                    continue;
                }
                if (entry.isDirectory()) {
                    File entryDir = new File(destDir + File.separator + entry.getName());
                    if (!entryDir.exists()) {
                        entryDir.mkdirs();
                    }
                } else {
                    File destFile = new File(destDir + File.separator + entry.getName());
                    if (!destFile.exists()) {
                        // the archive may hold no entry of its own for the file's folder
                        destFile.getParentFile().mkdirs();
                        try (FileOutputStream output = new FileOutputStream(destFile)) {
                            int len;
                            // read returns -1 at the end of the current entry rather than the
                            // whole archive, so this loop copies exactly one file.
                            while ((len = zis.read(buffer)) != -1) {
                                output.write(buffer, 0, len);
                            }
                        }
                    }
                }
                entry = zis.getNextEntry();
            }
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }


}
