/*
 * Builds the parameter map attached to a tracked event from DeviceInfo values. Each value is added
 * only when TextUtils.isEmpty reports it non-empty. A failed read therefore drops its key rather
 * than sending an empty string, so the set of keys can differ between events.
 */
package net.brilano.funvideo.tracking.params;

import android.text.TextUtils;

import com.torvonex.tracking.Encoder;
import com.torvonex.tracking.event.Event;

import net.brilano.funvideo.tracking.device.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class TrackingParams implements Encoder {

    @Override
    public Map<String, Object> encode(Event event) {

        // A new map is built on every call, so changing one result does not affect the next.
        Map<String, Object> params = new HashMap<>();

        String androidId = DeviceInfo.getAndroidId();
        if (!TextUtils.isEmpty(androidId)) {
            params.put("androidId", androidId);
        }

        String advertiseId = DeviceInfo.getAdvertisingId();
        if (!TextUtils.isEmpty(advertiseId)) {
            params.put("advertiseId", advertiseId);
        }

        String locale = DeviceInfo.getLocale();
        if (!TextUtils.isEmpty(locale)) {
            params.put("locale", locale);
        }

        String versionCode = DeviceInfo.getVersionCode();
        if (!TextUtils.isEmpty(versionCode)) {
            params.put("versionCode", versionCode);
        }

        String versionName = DeviceInfo.getVersionName();
        if (!TextUtils.isEmpty(versionName)) {
            params.put("versionName", versionName);
        }

        String networkType = DeviceInfo.getNetworkType();
        if (!TextUtils.isEmpty(networkType)) {
            params.put("networkType", networkType);
        }

        String networkSubType = DeviceInfo.getNetworkSubtype();
        if (!TextUtils.isEmpty(networkSubType)) {
            params.put("networkSubType", networkSubType);
        }

        String packageName = DeviceInfo.getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            params.put("packageName", packageName);
        }

        String loginType =  DeviceInfo.getLoginType();
        if (!TextUtils.isEmpty(loginType)) {
            // Stored under the key isLogin, but the value is a login type ("no", "fb", "gl" or
            // "phone"), not a boolean.
            params.put("isLogin", loginType);
        }

        String language = DeviceInfo.getLanguage();
        if (!TextUtils.isEmpty(language)) {
            // Unlike the other keys, this one starts with a capital letter, and receivers must
            // match that spelling.
            params.put("Language", language);
        }
        return params;
    }
}
