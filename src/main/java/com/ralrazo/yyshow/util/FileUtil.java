/*
 * Copies a single file, or a directory tree by recursion, using byte streams.
 */
package com.ralrazo.yyshow.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /** 复制文件或整个目录；rewrite 为 false 时已有的目标保持不变 */
    public static void copyfile(File from, File to, boolean rewrite) throws IOException {
        // Directories recurse child by child, so every file in the tree gets the same rewrite
        // check; an existing target directory is reused.
        if (from.isDirectory()) {
            to.mkdirs();
            for (File child : from.listFiles()) {
                copyfile(child, new File(to, child.getName()), rewrite);
            }
            return;
        }
        if (to.exists() && !rewrite) {
            return;
        }
        // Missing parent folders are created first, so a copy into a path that does not exist yet
        // still works.
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        InputStream in = new FileInputStream(from);
        // The input is closed even if opening the output fails.
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
