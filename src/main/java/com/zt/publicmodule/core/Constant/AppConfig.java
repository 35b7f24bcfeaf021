/*
 * Process-wide static configuration: last known coordinates, one cached object, a notification
 * cache keyed by id, load-state values, request type codes, storage directories and service URLs.
 * All fields are static and are initialized once, in declaration order, when the class loads, so
 * each URL built from baseUrl keeps the value baseUrl had at that moment. The cached object is
 * read and written through methods synchronized on the class. removeNotification wraps its update
 * of the concurrent notification map in a read-write lock.
 */
package com.zt.publicmodule.core.Constant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Environment;
import android.view.WindowManager;

import com.zt.publicmodule.core.util.LogUtil;
import com.zt.publicmodule.core.widget.CustomeNotification;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * app 配置参数类
 */
@SuppressLint("NewApi")
public class AppConfig {
    /**
     * 经度
     */
    public static double longitude;
    /**
     * 纬度
     */
    public static double latitude;
    /**
     * Reached through the synchronized getCachedObject and setCachedObject below, which both lock
     * on the AppConfig class.
     */
    public static Object cachedObject;
    /**
     * 通知的缓存
     */
    public static Map<String, CustomeNotification> notificationCache = new ConcurrentSkipListMap<String, CustomeNotification>();
    /**
     * 全局的加载数据state
     */
    public static int loadState;
    /**
     * 空闲状态
     */
    public static int stateIdle = 1;
    /**
     * 正在加载状态
     */
    public static int stateLoading = 2;
    /**
     * 加载完成状态
     */
    public static int stateDone = 3;
    public static int pageSize = 10;
    /**
     * 服务URL
     */

    public static String baseUrl = "https://api.transit.example";
    public static int typeCardBind = 18;
    public static int typeCardQuery = 19;
    public static String defaultCityCode = "370900";

    public static int typeTransfer = 65;
    /**
     * 解绑
     */
    public static int typeUnbind = 82;
    /**
     * 签约
     */
    public static int typeSign = 81;

    public static int typeOrderList = 20;
    /**
     * 扫码
     */
    public static int typeScan = 97;
    /**
     * 充值
     */
    public static int typeRecharge = 33;
    /**
     * 退款
     */
    public static int typeRefund = 49;

    public static int typeRefresh = 22;
    /**
     * 登出
     */
    public static int typeLogout = 23;
    public static int maxPermission = 3;
    public static int maxBufferSize = 200;
    /**
     * Computed once at class load from the external storage root, with "/wbus/" appended.
     */
    public static final String wbusDir = Environment.getExternalStorageDirectory() + "/wbus/";
    /**
     * 应用文件目录, used by FileUtil.
     */
    public static String appDirPath = wbusDir;
    /**
     * Maps short keys to the parameter names returned by getParam; the anonymous subclass fills
     * the map in its instance initializer.
     */
    public static Map<String, String> paramKeyMap = new HashMap<String, String>() {
        {
            put("LAT", "weidu");
            put("LNG", "jingdu");
            put("ADDR", "address");
            put("IMEI", "imei");
        }
    };

    /**
     * Lookup is case-sensitive: getParam("LAT") returns "weidu", while getParam("lat") or any
     * unlisted key returns the empty string rather than null.
     */
    public static String getParam(String key) {
        if (paramKeyMap.containsKey(key)) {
            return paramKeyMap.get(key);
        } else {
            return "";
        }
    }

    public static synchronized Object getCachedObject() {
        return cachedObject;
    }

    /**
     * isTranslucentEnabled returns false, so this adds no window flag.
     */
    public static void applyTranslucentFlag(final Activity activity) {
        if (isTranslucentEnabled()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static boolean isTranslucentEnabled() {
        return false;
    }

    static public synchronized void setCachedObject(Object obj) {
        cachedObject = obj;
    }

    public static String broadcastAction = "com.shia.mobile.broadcast.city";



    private static ReentrantReadWriteLock cacheLock = new ReentrantReadWriteLock();

    /**
     * 从通知缓存中移除
     */

    public static void removeNotification(String id) {
        // ReentrantReadWriteLock lets a thread that holds the write lock also take the read lock;
        // taking them in the opposite order would block forever, because a thread holding the read
        // lock cannot get the write lock.
        cacheLock.writeLock().lock();
        cacheLock.readLock().lock();
        notificationCache.remove(id);
        LogUtil.info("Constant", "delete success, the cache map size = " + notificationCache.size());
        cacheLock.readLock().unlock();
        cacheLock.writeLock().unlock();
    }

    /**
     * Static initializers run in textual order, so these URLs copy baseUrl's initial value;
     * assigning baseUrl later at runtime does not update any of them.
     */
    public static String apiV5Url = baseUrl + "/app/v5/";

    public static String adsUrl = baseUrl + "/manage/ads.do?";

    public static String noticeQueryUrl = baseUrl + "/zt-manager/notice/queryHasPublish.do";

    public static String appInfoListUrl = baseUrl + "/zt-manager/appInfo/list.do";

    public static String unreadNoticeUrl = baseUrl + "/zt-manager/notice/unread.do";
    /**
     * 用户中心接口地址
     */
    public static final String userCenterUrl = baseUrl + "/userCenter/uc/";
    /**
     * 刷新token
     */
    public static final String refreshTokenUrl = userCenterUrl + "refreshToken.do";
    /**
     * Like wbusDir, resolved once at class load.
     */
    public static final String edcscDir = Environment.getExternalStorageDirectory() + "/edcsc/";

    /**
     * 图形验证码
     */
    public static final String imageCaptchaUrl = userCenterUrl + "getImageCaptcha.do";

}
