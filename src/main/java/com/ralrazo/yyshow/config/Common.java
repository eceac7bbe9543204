/*
 * Derives the app's working folders from FileUtils: the temp folder, and source, music, draft and
 * download folders under DIALECT_DIR, each resolved once when the class loads.
 */
package com.ralrazo.yyshow.config;

import com.ralrazo.yyshow.util.FileUtils;

import java.io.File;

public class Common {
    public static final String TEMP_DIR = FileUtils.TEMP_DIR;
    public static final String SOURCE_DIR = new File(FileUtils.DIALECT_DIR, "source").getPath();
    public static final String MUSIC_DIR = new File(FileUtils.DIALECT_DIR, "music").getPath();
    public static final String DRAFT_DIR = new File(FileUtils.DIALECT_DIR, "draft").getPath();
    public static final String DOWNLOAD_DIR = new File(FileUtils.DIALECT_DIR, "download").getPath();
}
