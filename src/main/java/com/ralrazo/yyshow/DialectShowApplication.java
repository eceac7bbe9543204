/*
 * Sets up process-wide state when the app starts and holds globals that other screens read and
 * write. onCreate initializes the map SDK in every process, then stops unless it is running in the
 * main process, which is the one whose name equals the package name. In the main process it
 * records the instance, screen width and version, and obtains the network signing value. It then
 * creates the share manager, theme, cached user and file-to-URL map, starts folder creation on a
 * background thread and configures the image loader. The public static and instance fields are
 * plain globals; only getInstance is synchronized.
 */
package com.ralrazo.yyshow;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.ralrazo.yyshow.config.Common;
import com.ralrazo.yyshow.config.Config;
import com.ralrazo.yyshow.entity.User;
import com.ralrazo.yyshow.sns.ShareDataManager;
import com.ralrazo.yyshow.util.FileUtils;
import com.ralrazo.yyshow.util.SettingUtil;
import com.rey.material.app.ThemeManager;
import com.tencent.utils.Util;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DialectShowApplication extends Application {

    /**
     * Assigned only in onCreate in the main process, so getInstance returns null in any other
     * process and before onCreate runs.
     */
    private static DialectShowApplication instance;
    public Bitmap roundHeadBig = null;
    /**
     * Loaded from saved settings in onCreate; it stays null in processes that return early.
     */
    public static User user = null;
    /**
     * Created empty in onCreate; it stays null when onCreate returns early outside the main
     * process.
     */
    public Map<String, String> file2urlMap;
    public static String version;

    public int shareType = 0;

    public static String screen;

    public boolean mCanUpgrade;

    /**
     * 频道参数，分别为 还在安装，用户主动点击首屏进入，第三方H5加载， 第三方请求本应用开启
     */
    public static int startfrom;
    /**
     * 电影ID
     */
    public String startfrom_filmId;

    /**
     * 原电影作者ID
     */
    public String startfrom_filmUserId;

    /**
     * 空间作者ID
     */
    public String startfrom_spaceUserId;

    /**
     * H5界面标题
     */
    public String startfrom_title;
    /**
     * H5页面链接地址
     */
    public String startfrom_url;
    /*
     * dialect use record: rNum: record time times fNum:record success num
     * (the main page's need) num:finish a dialect
     */
    public static String rNum;
    public static String fNum;
    public static String num;

    public ShareDataManager mShareDataManager;

    public DialectShowApplication() {
        super();
    }

    public static synchronized DialectShowApplication getInstance() {
        return instance;
    }

    public static User getUser_2() {
        return user;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before the process check, so the map SDK is initialized in every process of the
        // app, including ones that skip the rest of setup.
        SDKInitializer.initialize(this);
        // 第三方进程等情况不可用
        if (!inMainProcess()) {
            return;
        }
        instance = this;
        // The same pixel width goes into both Config classes, so code that reads either one sees
        // the same value.
        Config.screen_width = com.ralrazo.yyshow.util.Config.screen_width = getResources().getDisplayMetrics().widthPixels;
        version = Util.getAppVersion(this);
        // Debug builds use a fixed signing value. Otherwise the native library must be initialized
        // with this context before the secret is read from it.
        if (Config.Debug) {
            Config.MD5_SIGN = "797af37b43f96eb3";
        } else {
            AppSecrets.initialize(this);
            Config.MD5_SIGN = AppSecrets.getAppSecretForNetClient();
        }
        mShareDataManager = new ShareDataManager(getApplicationContext());

        ThemeManager.init(this, 2, 0, null);// version Rey Material

        user = SettingUtil.getUser(getApplicationContext());

        file2urlMap = new HashMap<String, String>();

        // Folder creation runs on its own thread and onCreate does not wait for it, so the folders
        // may not exist yet when onCreate returns.
        initFolders();
        initImageLoader();
        initDebugSetting();
    }

    private void initDebugSetting() {
    }


    private void initFolders() {
        // Creates each of the four app directories, with any missing parents, only when it is
        // absent.
        new Thread() {
            public void run() {
                File file = new File(FileUtils.DIALECT_DIR);
                if (!file.exists()) {
                    file.mkdirs();
                    file.canWrite();
                }
                File f = new File(FileUtils.IMG_CACHE_IDR);
                if (!f.exists()) {
                    f.mkdirs();
                }
                File f2 = new File(FileUtils.TEMP_DIR);
                if (!f2.exists()) {
                    f2.mkdirs();
                }
                File f3 = new File(Common.MUSIC_DIR);
                if (!f3.exists()) {
                    f3.mkdirs();
                }
            }
        }.start();
    }

    private void initImageLoader() {
        // This configuration tuning is custom. You can tune every option, you
        // may tune some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.

        File cacheDir = StorageUtils.getOwnCacheDirectory(this, "dialect/img");

        // Images are held in a 2 MB memory cache (2 * 1024 * 1024 = 2,097,152 bytes) and written
        // with MD5 file names under the app's own cache directory at dialect/img. LIFO ordering
        // runs the most recently requested image first, and the ten loader threads run at
        // NORM_PRIORITY - 2, that is 3.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .memoryCacheExtraOptions(480, 800)
                // default = device screen dimensions
                .threadPoolSize(10)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(
                        new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(200)
                .discCache(new UnlimitedDiskCache(cacheDir)).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(new BaseImageDownloader(getApplicationContext(), 5000, 30000))
                // connectTimeout (5 s), readTimeout (30 s)超时时间
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }


    /**
     * The main process is the one named exactly after the package; a process declared with its own
     * name fails this test.
     */
    private boolean inMainProcess() {

        String packageName = getPackageName();
        String processName = getProcessName(this);
        return packageName.equals(processName);
    }

    /**
     * Finds this process's name by matching its pid against the running processes. The result is
     * never null or empty because the method keeps retrying until it finds one.
     */
    public final static String getProcessName(Context context) {
        String processName = null;
        ActivityManager am = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE));
        // Loops until a matching, non-empty name is found, sleeping 100 ms between attempts; an
        // interrupt is only printed and the loop goes on.
        while (true) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == android.os.Process.myPid()) {
                    processName = info.processName;
                    break;
                }
            }
            // go home
            if (!TextUtils.isEmpty(processName)) {
                return processName;
            }
            // take a rest and again
            try {
                Thread.sleep(100L);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }
}
