/*
 * Answers device and app queries for the gateway under the "system" service name. Each
 * SparrowMethod-annotated method reads the entity's context or activity and, except phoneCall,
 * replies through the entity callback. Failures become fallback replies (an empty string, null or
 * false) instead of being thrown. phoneCall opens the dialer and sends no reply. callSysTel
 * carries no annotation and is the helper that phoneCall uses.
 */
package com.cytavel.sparrow_invocation.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import com.cytavel.sparrow_annotation.SparrowMethod;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.sparrow_gateway.bases.BaseSparrowService;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;
import com.cytavel.sparrow_gateway.utils.MapUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 系统相关：AppInfo
 */
@SparrowService(value = "system")
public class SystemService extends BaseSparrowService {

    /**
     * Replies with the installed versionName. Any exception, such as the package lookup failing,
     * makes the reply an empty string instead.
     */
    @SparrowMethod("getAppVersion")
    public void appVersion(ServiceEntity entity) {
        String version = "";
        try {
            Context context = entity.getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packInfo.versionName;
            entity.getCallback().onCallback(version);
        } catch (Exception e) {
            entity.getCallback().onCallback("");
        }
    }
    /**
     * Prefers the external cache directory and falls back to the internal one when that is null,
     * then aims at a SparrowCache subdirectory inside it. When both roots are null, the reply is
     * an empty string.
     */
    @SparrowMethod("sparrowCachesDirectory")
    public void cachePath(ServiceEntity entity) {
        Context context = entity.getApplicationContext();
        File file = context.getExternalCacheDir();
        if (file == null) {
            file = context.getCacheDir();
        }
        String cachePath = "";
        if(file!=null){
            cachePath = file.getAbsolutePath();
            String sparrowCachePath = cachePath + "/SparrowCache";
            File sparroeCache = new File(sparrowCachePath);
            // fall back to the plain cache directory if the sub directory cannot be created
            if (sparroeCache.exists() || sparroeCache.mkdirs()) {
                cachePath = sparrowCachePath;
            }
        }

        entity.getCallback().onCallback(cachePath);
    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call.
     * FLAG_ACTIVITY_NEW_TASK is needed because the context passed here is the application context,
     * and starting an activity from a non-activity context requires a new task.
     */
    public void callSysTel(Context context, String tel) {
        final Uri uri = Uri.parse("tel:" + tel);
        final Intent sysIntent = new Intent(Intent.ACTION_DIAL, uri);
        sysIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(sysIntent);
    }

    @SparrowMethod("phoneCall")
    public void phoneCall(ServiceEntity entity) {
        String phoneNumber = MapUtils.getStringValue(entity.getParams(), "phoneNumber");
        callSysTel(entity.getApplicationContext(), phoneNumber);
    }

    @SparrowMethod("getPlatformVersion")
    public void platformVersion(ServiceEntity entity) {
        // Gives, for example, "Android 13" when the release string is "13".
        String version = "Android " + Build.VERSION.RELEASE;
        entity.getCallback().onCallback(version);

    }

    @SparrowMethod("getSystemInfo")
    public void systemInfos(ServiceEntity entity) {
        HashMap<String, Object> appInfoMap = new HashMap<String, Object>();
        // This is the default locale's language code, such as "en", not a full locale tag with
        // region.
        String language = Locale.getDefault().getLanguage();

        String androidVersion = Build.VERSION.RELEASE;
        String phoneModel = Build.MODEL;
        String phoneBrand = Build.BRAND;

        MapUtils.put(appInfoMap, "language", language);
        MapUtils.put(appInfoMap, "version", androidVersion);
        MapUtils.put(appInfoMap, "model", phoneModel);
        MapUtils.put(appInfoMap, "brand", phoneBrand);

        entity.getCallback().onCallback(appInfoMap);
    }

    /**
     * getRealMetrics measures the full display including system bars, unlike getMetrics. A missing
     * activity or any other exception makes the reply null.
     */
    @SuppressLint("NewApi")
    @SparrowMethod("getRealMetrics")
    public void getRealMetrics(ServiceEntity entity) {

        try {
            DisplayMetrics dm = new DisplayMetrics();
            Activity activity = entity.getActivity();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            Map<String, Object> screenInfoMap = new HashMap<String, Object>();


            int getHeight = dm.heightPixels;
            int getWidth = dm.widthPixels;
            screenInfoMap.put("height", getHeight);
            screenInfoMap.put("width", getWidth);
            entity.getCallback().onCallback(screenInfoMap);
        } catch (Exception e) {
            entity.getCallback().onCallback(null);
        }
    }

    /**
     * Multi-window mode exists only from API level 24 (N), so older devices and a null activity
     * keep the default false. The finally block sends the reply even when the lookup throws.
     */
    @SuppressLint("NewApi")
    @SparrowMethod("isInMultiWindowMode")
    public void isInMultiWindowMode(ServiceEntity entity) {
        boolean isInMultiWindowMode = false;
        try{
            Activity activity = entity.getActivity();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && activity != null){
                isInMultiWindowMode = activity.isInMultiWindowMode();
            }
        }catch (Exception e) {
        }finally {
            entity.getCallback().onCallback(isInMultiWindowMode);
        }
    }

}
