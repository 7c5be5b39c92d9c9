/*
 * Keeps reverse-geocode results in a bounded MapLruCache keyed by a GeoHash of the coordinate at a
 * given level, and mirrors the cache to SharedPreferences as one JSON string. init2 sizes the
 * cache from the A/B config, reads the fallback flag and posts a load. addReGeocodeResult stores a
 * result, marks the cache dirty and posts a save. getCachedResult looks up the key and, when the
 * fallback flag is on, other levels. Each hit raises the entry's use count, and an entry is
 * dropped once it reaches 10 uses or two days of age. Loads and saves run as tasks on the
 * constructor's Handler, and only while LBSUtil.isEnabled() returns false.
 */
package com.cytavel.map.cache;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.reflect.TypeToken;
import com.cytavel.map.model.regeo.HLReGeoCodeResult;
import com.cytavel.map.utils.LBSUtil;
import com.cytavel.map.utils.LbsABUtil;
import com.cytavel.publicbundle.logger.Logger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 逆地址获取的缓存管理器。
 * 以GeoHash编码为key将逆地址结果缓存在内存中，并以JSON形式持久化到SP。
 */
public class HLReGeoCacheManager {
    /**
     * 调试标签。
     */
    private static final String TAG = "HLReGeoCacheManager";
    /**
     * SP（SharedPreferences）文件名。
     */
    private static final String SP_FILE_NAME = "regeocode_sp_filename_new";
    /**
     * SP键名。
     */
    private static final String SP_KEY_NAME = "regeocode_sp_keyname_new";
    /**
     * 24*60*60*1000*2 is 172,800,000 ms. It is computed in int, which stays below
     * Integer.MAX_VALUE, before widening. isResultValid uses the same figure and the 10-use limit
     * as literals.
     */
    private static final long CACHE_VALID_MILLIS = 24 * 60 * 60 * 1000 * 2;//默认过期时间，两天
    private static final long MAX_USE_COUNT = 10;//默认最大使用次数
    //默认的逆地址缓存级别
    private static final int DEFAULT_REGEO_LEVEL = 10;
    //最小的缓存级别
    private static final int MIN_REGEO_LEVEL = 6;
    /**
     * 是否修改过缓存数据。
     */
    private AtomicBoolean dirty = new AtomicBoolean(false);
    /**
     * 逆地址缓存数据的默认大小
     */
    private int cacheSize = 15;
    /**
     * 逆地址缓存数据。存储地址key以及其对应的逆地址缓存对象
     */
    private MapLruCache<String, HLReGeoCodeResult> cache = new MapLruCache<String, HLReGeoCodeResult>(cacheSize);
    /**
     * init2 sets context. sharedPreferences is filled on the first load or save.
     */
    public Context context;
    public SharedPreferences sharedPreferences;
    /**
     * Turns true only after loadCacheFromSp reads SharedPreferences, and back to false if that
     * read throws. While it is false, init2 repeats its setup.
     */
    private boolean cacheLoaded;
    /**
     * Stays null if the constructor ran on a thread without a Looper; posted loads and saves then
     * never happen.
     */
    private Handler handler;
    private boolean paused = false;
    //是否开启降级获取缓存的策略
    private boolean fallbackEnabled = false;

    public HLReGeoCacheManager() {
        try {
            // Handler() binds to the calling thread's Looper and throws if the thread has none.
            // Load and save tasks therefore run on the constructing thread.
            handler = new Handler();
        } catch (Exception e) {
            Logger.e(TAG, "mLogHandler == null");
        }
    }

    /**
     * 逆地址结果缓存
     */
    public MapLruCache getCache() {
        // init2 and resizeCache may replace this field, so a held reference can point to an older
        // cache.
        return cache;
    }

    /**
     * 按经纬度和级别从内存缓存获取逆地址结果；
     * 未命中且开启降级策略时，从默认级别逐级降低查找。
     */
    public synchronized HLReGeoCodeResult getCachedResult(double latitude, double longitude, int regeoCode) {
        // Levels below 6 are raised to 6, the same floor addReGeocodeResult applies, so keys
        // match.
        if (regeoCode < 6) {
            regeoCode = 6;
        }
        try {
            // A zero-capacity cache means caching is off, so the method returns null before
            // building a key.
            if (cache == null || cache.maxSize() == 0) {
                return null;
            }
            //按regeoCode精度计算GeoHash作为缓存key
            String encode = LBSUtil.encodeGeoHash(latitude, longitude, regeoCode);
            Object result = cache.get(encode);
            if (null == result) {
                Logger.info(TAG, "getRegeocodeResultFromCache, result == null :" + encode + "，regeoCode=" + regeoCode);
                if (fallbackEnabled) {
                    // This searches levels 10 down to regeoCode, never below 6, and a requested
                    // level above 10 gives null at once. A result found this way is returned
                    // only after raising its use count and checking its age.
                    return findCachedResultByLevel(latitude, longitude, regeoCode, DEFAULT_REGEO_LEVEL);
                }
                return null;
            }
            // The key may hold one result or a per-level map. extractCachedResult handles both and
            // may remove the entry.
            return extractCachedResult(result, encode, regeoCode);
        } catch (Exception e) {
            // Any exception during key building, fallback or extraction ends here, and the method
            // returns null.
            Logger.info(TAG, "getRegeocodeResultFromCache, result is error:" + e.getMessage());
        }
        return null;
    }

    /**
     * 将逆地址结果加入内存缓存，并异步保存到SP
     */
    public synchronized void addReGeocodeResult(double latitude, double longitude, HLReGeoCodeResult result, int reGeoCodeLevel) {
        try {
            if (result == null) {
                android.util.Log.i(TAG, "addReGeocodeResultToCache, result == null");
                return;
            }
            if (cache.maxSize() == 0) {//缓存容量为0时不缓存
                return;
            }
            if (reGeoCodeLevel < MIN_REGEO_LEVEL) {
                reGeoCodeLevel = MIN_REGEO_LEVEL;
            }
            // A level 10 result is kept only if it has a street number, and a level 11 result only
            // if it has a POI list. A result with no address object throws NullPointerException
            // and is dropped by the catch.
            if (reGeoCodeLevel == DEFAULT_REGEO_LEVEL && result.getReGeoAddress().getStreetNumber() == null) {
                return;
            }
            if (reGeoCodeLevel == 11 && result.getReGeoAddress().getPois() == null) {
                return;
            }
            String encode = LBSUtil.encodeGeoHash(latitude, longitude, reGeoCodeLevel);
            Logger.debug(TAG, "addReGeocodeResultToCache, result put " + encode + ", regeoCode = " + reGeoCodeLevel);
            cache.put(encode, result);
            Logger.debug(TAG, "addReGeocodeResultToCache, mReGeocodeCache size:" + cache.size());
            // This must come before saveCacheAsync, which does nothing unless dirty is true.
            dirty.set(true);
            saveCacheAsync();
        } catch (Exception e) {
            Logger.info(TAG, "getRegeocodeResultFromCache, result is error:" + e.getMessage());
        }
    }

    void init2(Context context) {
        this.context = context.getApplicationContext();
        if (!cacheLoaded) {
            registerLowMemoryCallback(Utils.getApp());
            // A positive A/B size that differs from the current capacity replaces the cache with a
            // new empty one, dropping entries already held. Zero or negative keeps the default of
            // 15.
            int abCacheSize = LbsABUtil.INSTANCE.getCacheConfig(this.context).getCacheSize();
            Logger.info(TAG, "ReGeoCacheManager init() --> abCacheSize == " + abCacheSize + ", defCacheSize = " + this.cacheSize);
            if (abCacheSize > 0) {//看ab是否返回了有效的缓存数量，有就重新给cache赋值
                if (cache.maxSize() != abCacheSize) {
                    this.cacheSize = abCacheSize;
                    cache = new MapLruCache<>(cacheSize);
                }
            }
            if (this.context != null) {
                fallbackEnabled = LbsABUtil.INSTANCE.isFeatureOpen(this.context);
            }
            // Runs after the resize, so stored entries load into the final cache.
            loadCacheAsync();
        }
    }

    /**
     * 保存LinkedHashMap<>对象到SP
     */
    public void saveObjectToSp(String key, LinkedHashMap<String, HLReGeoCodeResult> map) {
        try {
            if (sharedPreferences == null) {
                // Needs the context set by init2. Without it, the NullPointerException is caught
                // below and nothing is saved.
                sharedPreferences = context.getApplicationContext().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, GsonUtils.toJson(map));
            // apply() queues the disk write, so the log line below means queued, not written.
            editor.apply();
            android.util.Log.i(TAG, "saveObject OK by key:" + key);
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e(TAG, "saveObject(, msg=" + e.getMessage());
        }
    }

    /**
     * 设置暂停标记
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void loadCacheAsync() {
        if (!LBSUtil.isEnabled()) {
            if (handler != null) {
                // Reading SharedPreferences and filling the cache happen later on the handler's
                // thread, not in this call.
                handler.post(new Runnable() {
                    public void run() {
                        LinkedHashMap<String, HLReGeoCodeResult> sortedRegeocodeMap = loadCacheFromSp();
                        if (sortedRegeocodeMap != null && sortedRegeocodeMap.size() > 0) {
                            adjustLRUCache(sortedRegeocodeMap);
                        }
                    }
                });
            }
        }
    }

    /**
     * 缓存有改动时，异步将内存缓存的快照保存到 SP
     */
    public void saveCacheAsync() {
        if (!LBSUtil.isEnabled() && dirty.get()) {
            // Cleared before posting, so only another add that sets it again can post another
            // save.
            dirty.set(false);
            if (handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        long startTime = System.currentTimeMillis();
                        // The snapshot is taken when the task runs, so it includes results added
                        // after the post.
                        LinkedHashMap<String, HLReGeoCodeResult> snapshot = (LinkedHashMap<String, HLReGeoCodeResult>) cache.snapshot();
                        saveCacheToSp(snapshot);
                        long endTime = System.currentTimeMillis();
                        Logger.info(TAG, "saveCacheToSP endTime:" + (endTime - startTime));
                    }
                });
            }
        }
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Tries level, then level - 1, and so on, stopping below minLevel or below 6. Example:
     * minLevel 8 tries 10, 9 and 8, then returns null at 7.
     */
    private HLReGeoCodeResult findCachedResultByLevel(double latitude, double longitude, int minLevel, int level) {
        if (level < minLevel || level < MIN_REGEO_LEVEL) {
            return null;
        }
        String encode = LBSUtil.encodeGeoHash(latitude, longitude, level);
        Object result = cache.get(encode);
        HLReGeoCodeResult targetRgcResult = null;
        if (null != result && result instanceof HLReGeoCodeResult) {
            Logger.debug(TAG, "findTargetRgcResultCache,  result is OK:" + encode + "，regeoCode=" + minLevel + "，currerntRegeoCode=" + level);
            // A hit that fails the validity check returns null without trying lower levels.
            targetRgcResult = extractCachedResult(result, encode, level);
        } else {
            targetRgcResult = findCachedResultByLevel(latitude, longitude, minLevel, level - 1);
        }
        return targetRgcResult;
    }

    private HLReGeoCodeResult extractCachedResult(Object value, String key, int reGeoCodeLevel) {
        HLReGeoCodeResult cachedResult = null;
        if (value instanceof HLReGeoCodeResult) {
            Logger.debug(TAG, "getRegeocodeResultFromCache,  result is OK:" + key + "，regeoCode=" + reGeoCodeLevel);
            HLReGeoCodeResult result = (HLReGeoCodeResult) value;
            // The count rises before the check, so an entry stored with count 0 is returned on its
            // first 9 hits and removed on the 10th. The change is not marked dirty, so it reaches
            // SharedPreferences only with a later save.
            result.setUseCount(result.getUseCount() + 1);
            if (isResultValid(result)) {
                cachedResult = result;
            } else {
                cache.remove(key);
                Logger.debug(TAG, "getRegeocodeResultFromCache,  result is VALIDITY:" + key);
            }
        } else if (value instanceof LinkedHashMap) {//按级别存放结果的map
            LinkedHashMap<String, HLReGeoCodeResult> resultMap = (LinkedHashMap<String, HLReGeoCodeResult>) value;
            // Levels are string keys such as "10". A missing level gives null, and the count
            // update throws NullPointerException, which the catch in getCachedResult turns into
            // null.
            Object result = resultMap.get(String.valueOf(reGeoCodeLevel));
            HLReGeoCodeResult regeoResult = (HLReGeoCodeResult) result;
            regeoResult.setUseCount(regeoResult.getUseCount() + 1);
            if (isResultValid(regeoResult)) {
                cachedResult = regeoResult;
            } else {
                Logger.debug(TAG, "getRegeocodeResultFromCache,  result is VALIDITY:" + key);
                // Removes the whole map under this key, including results for other levels.
                cache.remove(key);
            }
            Logger.debug(TAG, "getRegeocodeResultFromCache, resultMap is OK:" + key);
        }
        return cachedResult;
    }

    /**
     * 该方法返回参数说明：false 逆地址缓存失效，true 逆地址缓存没有失效
     */
    private boolean isResultValid(HLReGeoCodeResult result) {
        if (result == null) {
            return false;
        }
        // A timestamp in the future gives a negative age, which counts as valid.
        return result.getUseCount() < 10L && System.currentTimeMillis() - result.getTimestamp() < 172800000L;  //过期时间，两天
    }

    /**
     * 将缓存保存到SP
     */
    private void saveCacheToSp(LinkedHashMap<String, HLReGeoCodeResult> saveRegeocodeMap) {
        if (saveRegeocodeMap == null) {
            return;
        }
        try {
            saveObjectToSp(SP_KEY_NAME, saveRegeocodeMap);
            Logger.info(TAG, "saveCacheToSP OK：" + System.currentTimeMillis());
        } catch (Throwable e) {
            Logger.e(TAG, "saveCacheToSP error, msg=" + e);
        }
    }

    /**
     * 内存过低时，清除逆地址缓存
     */
    private void registerLowMemoryCallback(Application application) {
        if (application == null) {
            return;
        }
        application.registerComponentCallbacks(new ComponentCallbacks() {
            public void onConfigurationChanged(Configuration newConfig) {

            }

            // Clearing does not set dirty, so the copy in SharedPreferences is kept for a later
            // loadCacheAsync.
            public void onLowMemory() {
                if (cache != null) {
                    cache.clear();
                    Logger.debug(TAG, "LowMemory ReGeocodeCache clear()");
                }
            }
        });
    }

    /**
     * 按cacheSize调整内存缓存容量
     */
    private void resizeCache() {
        // The local variable shadows the field. A negative size becomes capacity 0 for the new
        // cache.
        int cacheSize = HLReGeoCacheManager.this.cacheSize;
        if (cacheSize == cache.maxSize()) {
            return;
        }
        MapLruCache<String, HLReGeoCodeResult> newCache = new MapLruCache<>(cacheSize < 0 ? 0 : cacheSize);
        if (cacheSize <= 0) {
            cache.clear();
        } else {
            if (cache.maxSize() < cacheSize) {
                newCache.putAll(cache);
            } else {
                Set<Entry<String, HLReGeoCodeResult>> entries = cache.snapshot().entrySet();
                Iterator<Entry<String, HLReGeoCodeResult>> ite = entries.iterator();
                // When shrinking, the first size - cacheSize entries in snapshot order are
                // skipped. Example: 15 entries and a new size of 10 skip 5 and copy 10.
                int delta = cache.size() - cacheSize;
                while (ite.hasNext()) {
                    Entry<String, HLReGeoCodeResult> entry = ite.next();
                    if (delta > 0) {
                        delta--;
                        continue;
                    }
                    if (entry != null) {
                        newCache.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            cache.snapshot().clear();
        }
        // References obtained earlier from getCache keep pointing at the old cache.
        cache = newCache;
    }

    /**
     * 复制当前缓存的快照
     */
    private synchronized Map<String, Map<String, HLReGeoCodeResult>> copyCacheSnapshot() {
        // Returns null for an empty cache. Each value is cast to Map, the per-level layout; a
        // value that is not a Map makes the cast throw ClassCastException.
        Set<Entry<String, HLReGeoCodeResult>> entries = cache.snapshot().entrySet();
        Iterator<Entry<String, HLReGeoCodeResult>> ite = entries.iterator();
        if (!ite.hasNext()) {
            return null;
        }
        Map<String, Map<String, HLReGeoCodeResult>> copy = new LinkedHashMap<String, Map<String, HLReGeoCodeResult>>(this.cache.size());
        while (ite.hasNext()) {
            Entry<String, HLReGeoCodeResult> entry = ite.next();
            Map map = (Map<String, HLReGeoCodeResult>) (Object) entry.getValue();
            copy.put(entry.getKey(), map);
        }
        return copy;
    }

    /**
     * 从SP读取缓存
     */
    private LinkedHashMap<String, HLReGeoCodeResult> loadCacheFromSp() {
        try {
            if (sharedPreferences == null) {
                sharedPreferences = context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
            }
            String cacheString = sharedPreferences.getString(SP_KEY_NAME, "");
            // Set even when nothing was stored, and reset by the catch so init2 can try again.
            cacheLoaded = true;
            if (TextUtils.isEmpty(cacheString)) {
                return null;
            } else {
                // Gson rebuilds a LinkedHashMap, so entries come back in saved order.
                LinkedHashMap<String, HLReGeoCodeResult> list = GsonUtils.fromJson(cacheString, new TypeToken<LinkedHashMap<String, HLReGeoCodeResult>>() {
                }.getType());
                Logger.info(TAG, "init CacheToSP OK");
                return list;
            }
        } catch (Throwable e) {
            Logger.e(TAG, "map_getCacheFromSP, msg=" + e);
            cacheLoaded = false;
            return null;
        }
    }

    /**
     * 将从SP读取的有效结果放入内存缓存
     */
    private synchronized void adjustLRUCache(LinkedHashMap<String, HLReGeoCodeResult> saveRegeocodeMap) {
        if (saveRegeocodeMap == null || saveRegeocodeMap.isEmpty()) {
            return;
        }
        android.util.Log.i(TAG, "adjustLRUCache2 ：mReGeocodeCache.put >>：" + saveRegeocodeMap.size());
        long startTime = System.currentTimeMillis();
        try {
            Set<Entry<String, HLReGeoCodeResult>> entrySet = saveRegeocodeMap.entrySet();
            Iterator<Entry<String, HLReGeoCodeResult>> for2key = entrySet.iterator();
            while (for2key.hasNext()) {
                Entry<String, HLReGeoCodeResult> entry = for2key.next();
                HLReGeoCodeResult result = entry.getValue();
                // Validity uses the saved use count and timestamp, so results older than two days
                // or used 10 times are not restored.
                if (cache != null && isResultValid(result)) {
                    cache.put(entry.getKey(), result);
                    Logger.info(TAG, "adjustLRUCache2 ：mReGeocodeCache.put：" + entry.getKey());
                }
            }
            long endTime = System.currentTimeMillis();
            Logger.debug(TAG, " adjustLRUCache2 needTime:" + (endTime - startTime));
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e(TAG, " adjustLRUCache error msg=" + ex.getMessage());
        }
    }
}
