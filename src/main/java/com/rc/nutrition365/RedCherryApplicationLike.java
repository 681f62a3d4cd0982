package com.rc.nutrition365;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.rc.nutrition365.data.DataManager;
import com.rc.nutrition365.data.SystemInfo;
import com.rc.nutrition365.db.downapk.DownApkProgressBean;
import com.rc.nutrition365.db.downapk.DownApkProgressDao;
import com.rc.nutrition365.helper.tinker.Log.MyLogImp;
import com.rc.nutrition365.helper.tinker.util.SampleApplicationContext;
import com.rc.nutrition365.helper.tinker.util.TinkerManager;
import com.rc.nutrition365.helper.utils.CrashHandler;
import com.rc.nutrition365.helper.utils.DateTimeUtil;
import com.rc.nutrition365.helper.utils.ImageLoadProxy;
import com.rc.nutrition365.helper.utils.ViewUtil;
import com.rc.nutrition365.lib.utils.FileUtils;
import com.rc.nutrition365.lib.utils.SharedPreferencesUtil;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The Application passed to the constructor is the real host; getApplication() returns it, and
 * every context lookup below goes through that host.
 */
public class RedCherryApplicationLike extends DefaultApplicationLike {

    private static final String TAG = "Tinker.SampleApplicationLike";
    /**
     * Filled in onCreate, so getRedCheryEngine returns null before then.
     */
    private static RedCheryEngine redCheryEngine = null;
    private UMShareAPI mShareAPI;

    /**
     * 整个引用对象
     */
    private static RedCherryApplicationLike mMyApplicationLike;

    /**
     * Created in onCreate, so posted work runs on the thread that ran onCreate; mMainThread and
     * mMainThreadId record that same thread.
     */
    private static Handler handler;
    private static Thread mMainThread;
    private static int mMainThreadId;
    public static List<String> temImageUrls = new ArrayList<String>();

    /**
     * In-memory user-id blacklist used by getBlackList and setBlackList; it is not persisted and
     * starts empty on each process start.
     */
    ArrayList<String> list = new ArrayList<String>();


    public RedCherryApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }


    @TargetApi(14)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);

        // Installs the secondary dex files before any Tinker class is used below.
        MultiDex.install(base);

        // These static holders are filled before installTinker is called, so Tinker helpers can
        // reach the application.
        SampleApplicationContext.application = getApplication();
        SampleApplicationContext.context = getApplication();
        mMyApplicationLike = this;

        TinkerManager.setTinkerApplicationLike(this);
        // Crash protection, upgrade retry and the log implementation are all configured before
        // installTinker runs.
        TinkerManager.initFastCrashProtect();
        TinkerManager.setUpgradeRetryEnable(true);
        TinkerInstaller.setLogIml(new MyLogImp());
        TinkerManager.installTinker(this);
    }

    public static RedCherryApplicationLike getInstance() {
        return mMyApplicationLike;
    }

    @TargetApi(14)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        // Forwards to the host Application, because this object is not itself an Application.
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Works here because mMyApplicationLike was set during onBaseContextAttached.
        ImageLoadProxy.init(getContext());
        initPlatformConfig();
        handler = new Handler();
        mMainThread = Thread.currentThread();
        mMainThreadId = android.os.Process.myTid();
        initUniversalImageLoader();

        // Starts analytics tagged with the channel reported by SystemInfo.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(getApplication(), "YOUR_UMENG_APP_KEY", SystemInfo.getChannel(getApplication())));
        redCheryEngine = RedCheryEngine.getInstance();
        autoDialog();
        // JPush 初始化
        JPushInterface.setDebugMode(true);        // 初始化 JPush
        JPushInterface.init(getApplication());

        initDebug();

        checkIsNewUser();

        deleteApk();
    }


    /**
     * If any stored download record has a code at or below the installed version code, all records
     * are dropped and every entry under /nutrition on external storage is deleted. For example,
     * with installed version 12 and records 11 and 13, record 11 sets delete, so record 13 and its
     * file are removed too.
     */
    private void deleteApk() {
        DownApkProgressDao dao = new DownApkProgressDao(getContext());
        String filePath = Environment.getExternalStorageDirectory() + "/nutrition";


        List<DownApkProgressBean> beans = dao.listAll();
        boolean delete = false;
        // A null record list leaves everything untouched.
        if (beans != null) {
            for (DownApkProgressBean bean : beans) {

                if (SystemInfo.getVersionCode(getApplication()) >= bean.getCode()) {
                    delete = true;

                }

            }
            if (delete) {


                if (beans != null) {
                    dao.deleteAllDownApkProgressBean();

                    File apkDir = new File(filePath);
                    if (apkDir.exists()) {
                        File[] fileList = apkDir.listFiles();
                        for (File file : fileList) {
                            FileUtils.deleteFile(file.getAbsolutePath());
                        }
                    }

                }

            }
        }
    }

    /**
     * An empty new-user flag means this is the first check. It becomes "false" if a user id is
     * already stored, otherwise "true". After that the flag is only read. On every run a stored
     * user id is copied into the account info.
     */
    private void checkIsNewUser() {
        if (TextUtils.isEmpty(DataManager.getNewUserFlag())) {
            if (!TextUtils.isEmpty(DataManager.getUserId())) {
                DataManager.getInstance().getAccountInfo().setUserId(DataManager.getUserId());
                DataManager.setNewUserFlag("false");
            } else {

                DataManager.setNewUserFlag("true");
            }
        } else {
            if (!TextUtils.isEmpty(DataManager.getUserId())) {

                DataManager.getInstance().getAccountInfo().setUserId(DataManager.getUserId());

            }
        }
    }

    private void initDebug() {
        CrashHandler.getInstance().init(getApplication());
    }

    public static Context getContext() {
        return mMyApplicationLike.getApplication();
    }

    /**
     * Sets "showDialog" in any of three ways: at least 3 days since startDay together with at
     * least 9 earlier launches; two consecutive-day opens counted in "days"; or the seven-day rule
     * in getVersion. Once showDialog is true, this block is skipped and its counters stop
     * changing.
     */
    private void autoDialog() {

        getVersion();
        boolean isDaily = (boolean) SharedPreferencesUtil.get(getApplication(), "showDialog", false);
        if (!isDaily) {
            String curDay = DateTimeUtil.formatDate(DateTimeUtil.getNow());
            String lastDay = (String) SharedPreferencesUtil.get(ViewUtil.getContext(), "audodiaolog", "");
            // startDay defaults to today, so on the first launch its day difference is 0.
            int openTime = (int) SharedPreferencesUtil.get(ViewUtil.getContext(), "openTime", 0);
            String startDay = (String) SharedPreferencesUtil.get(ViewUtil.getContext(), "startDay", curDay);
            // Counts every launch while showDialog is false. The test below uses the value read
            // before this increment, so the tenth launch is the first that can pass openTime >= 9.
            SharedPreferencesUtil.put(ViewUtil.getContext(), "openTime", openTime + 1);

            if (TextUtils.isEmpty(lastDay)) {
                SharedPreferencesUtil.put(ViewUtil.getContext(), "audodiaolog", curDay);
                SharedPreferencesUtil.put(ViewUtil.getContext(), "startDay", curDay);
            }
            int daysSinceLastDay = DateTimeUtil.daysBetween(lastDay, curDay);

            if ((DateTimeUtil.daysBetween(startDay, curDay) >= 3) && openTime >= 9) {
                SharedPreferencesUtil.put(ViewUtil.getContext(), "showDialog", true);

            }

            // Only an open exactly one day after the stored day extends the run. Example: Mon
            // stores Mon; Tue makes days 1; Wed makes days 2 and sets showDialog. A second open on
            // Tue gives a difference of 0, so days resets to 0.
            if (daysSinceLastDay == 1) {

                int days = (int) SharedPreferencesUtil.get(ViewUtil.getContext(), "days", 0);
                SharedPreferencesUtil.put(ViewUtil.getContext(), "audodiaolog", curDay);
                days += 1;
                SharedPreferencesUtil.put(ViewUtil.getContext(), "days", days);
                // Reads back the value just written, so it equals the local days.
                if (((int) SharedPreferencesUtil.get(ViewUtil.getContext(), "days", 0)) == 2) {
                    SharedPreferencesUtil.put(ViewUtil.getContext(), "showDialog", true);

                }

            } else {
                SharedPreferencesUtil.put(ViewUtil.getContext(), "audodiaolog", curDay);
                SharedPreferencesUtil.put(ViewUtil.getContext(), "days", 0);
            }
        }
    }

    /**
     * Records the installed version code and starts a seven-day countdown whenever it rises. On a
     * first run the local version is still 0, so with code 5 the check 5 > 0 also marks
     * isNewVersion and stores today as updateDate.
     */
    private void getVersion() {


        int version = (int) SharedPreferencesUtil.get(getApplication(), "version", 0);
        if (version == 0) {
            SharedPreferencesUtil.put(getApplication(), "version", SystemInfo.getVersionCode(getApplication()));
        }
        if (SystemInfo.getVersionCode(getApplication()) > version) {

            SharedPreferencesUtil.put(getApplication(), "version", SystemInfo.getVersionCode(getApplication()));

            String currentUpdate = DateTimeUtil.formatDate(DateTimeUtil.getNow());
            SharedPreferencesUtil.put(getApplication(), "updateDate", currentUpdate);
            SharedPreferencesUtil.put(getApplication(), "isNewVersion", true);
        }


        String curDay = DateTimeUtil.formatDate(DateTimeUtil.getNow());
        String lastUpdate = (String) SharedPreferencesUtil.get(getApplication(), "updateDate", "");

        boolean isNewVersion = (boolean) SharedPreferencesUtil.get(getApplication(), "isNewVersion", false);
        // Seven or more days after the recorded update, showDialog is set once. Clearing
        // isNewVersion stops this from firing again until the version code rises.
        if (DateTimeUtil.daysBetween(lastUpdate, curDay) >= 7 && isNewVersion) {

            SharedPreferencesUtil.put(ViewUtil.getContext(), "showDialog", true);
            SharedPreferencesUtil.put(getApplication(), "isNewVersion", false);

        }
    }


    /**
     * 返回引擎
     */
    public static RedCheryEngine getRedCheryEngine() {
        return redCheryEngine;
    }

    @Override
    public void onLowMemory() {
        // 程序在内存清理的时候执行
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }

    /**
     *
     * 获取当前Activity（栈中最顶层的）
     *
     */

    public static Activity getActivity() {

        // Reads the framework's ActivityThread.mActivities map by reflection. It returns the
        // activity of the first record whose paused field is false, so map iteration order decides
        // when several are unpaused. It returns null when all are paused, the map is empty, or a
        // listed reflective lookup fails; the failure's stack trace is printed.
        try {

            Class aClass = Class.forName("android.app.ActivityThread");

            Method currentActivityThread = aClass.getMethod("currentActivityThread");

            Object activityThread = currentActivityThread.invoke(null);

            Field activitiesField = aClass.getDeclaredField("mActivities");

            activitiesField.setAccessible(true);

            Map activities = (Map) activitiesField.get(activityThread);

            //noinspection unchecked
            Iterator iterator = activities.values().iterator();
            while(iterator.hasNext())

            {

                Object objItem = iterator.next();

                Class<?> objItemClass = objItem.getClass();

                Field pausedField = objItemClass.getDeclaredField("paused");

                pausedField.setAccessible(true);

                if(!pausedField.getBoolean(objItem))

                {

                    Field currentActivityField = objItemClass.getDeclaredField("activity");

                    currentActivityField.setAccessible(true);

                    return (Activity)currentActivityField.get(objItem);

                }

            }

        } catch (ClassNotFoundException e) {

            e.printStackTrace();

        } catch (NoSuchMethodException e) {

            e.printStackTrace();

        } catch (IllegalAccessException e) {

            e.printStackTrace();

        } catch (InvocationTargetException e) {

            e.printStackTrace();

        } catch (NoSuchFieldException e) {

            e.printStackTrace();

        }

        return null;

    }

    public void setContentByFragment(FragmentManager fm, int layoutId, Fragment fragment) {
        // The tag defaults to the fragment's canonical class name, so it can later be found by
        // class name; anonymous or local classes have no canonical name, so their tag is null.
        String tag = fragment.getClass().getCanonicalName();
        setContentByFragment(fm, layoutId, fragment, tag);
    }

    public void setContentByFragment(FragmentManager fm, int layoutId, Fragment fragment, String tag) {
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace removes the fragments already in that container; commit schedules the
        // transaction instead of running it at once.
        fragmentTransaction.replace(layoutId, fragment, tag);
        fragmentTransaction.commit();
    }

    /**
     * Returns null before onCreate has run.
     */
    public static Handler getHandler() {
        return handler;
    }

    public static Thread getMainThread() {
        return mMainThread;
    }

    public static int getMainThreadId() {
        return mMainThreadId;
    }

    /**
     * Sets global image loader defaults: a grey placeholder while loading, memory and disk
     * caching, EXIF rotation, stretched scaling and 16-bit RGB_565 bitmaps that use half the
     * memory of ARGB_8888.
     */
    private void initUniversalImageLoader() {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(new ColorDrawable(Color.parseColor("#f0f0f0")))        // 设置加载时显示的图片
                .resetViewBeforeLoading(true)
                .cacheInMemory(true)        // 加载图片时会在内存中加载缓存
                .cacheOnDisk(true)            // 加载图片时会在磁盘中加载缓存
                .considerExifParams(true)    // 识别jpg图片旋转角度
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)//缩放
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        int memoryCacheSize;

        ActivityManager am = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am.getMemoryClass();
        // The memory cache gets an eighth of the app's heap class. For example, memoryClass 64
        // gives 64 * 1024 * 1024 / 8 = 8,388,608 bytes (8 MB).
        memoryCacheSize = 1024 * 1024 * memoryClass / 8;

        File cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + "/jiecao/cache");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getContext())
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new UsingFreqLimitedMemoryCache(memoryCacheSize))
                .memoryCacheSize(memoryCacheSize)
                .diskCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO) // 设置图片下载和显示的工作队列排序
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .imageDownloader(new BaseImageDownloader(getContext(), 5 * 1000, 30 * 1000))
                .defaultDisplayImageOptions(options)
                .build();

        ImageLoader.getInstance().init(config);
    }




    /**
     * Registers the app id and secret for each share platform; onCreate calls this early, before
     * the rest of its setup.
     */
    private void initPlatformConfig() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_WEIBO_APP_KEY", "YOUR_SINA_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }


    public List<String> getBlackList() {
        // Returns the live list itself, so changes made by callers go straight to the stored
        // blacklist.
        return list;
    }

    public void setBlackList(String userId) {
        // Appends with no duplicate check, so the same id can appear more than once.
        list.add(userId);
    }
}
