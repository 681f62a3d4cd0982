/* Stand-in for Umeng Share 6.x (not served by any registry): keeps the platform keys the app
   configures; nothing is ever sent with them, since this build has no share service. */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {

    private static final Map<SHARE_MEDIA, String[]> CONFIGS = new EnumMap<>(SHARE_MEDIA.class);

    public static void setWeixin(String appId, String appSecret) {
        put(new String[]{appId, appSecret}, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    public static void setSinaWeibo(String appKey, String appSecret) {
        put(new String[]{appKey, appSecret}, SHARE_MEDIA.SINA);
    }

    public static void setQQZone(String appId, String appKey) {
        put(new String[]{appId, appKey}, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
    }

    private static synchronized void put(String[] keys, SHARE_MEDIA... platforms) {
        for (SHARE_MEDIA platform : platforms) {
            CONFIGS.put(platform, keys);
        }
    }
}
