/*
 * Resolves boolean and string tweaks for one module from its raw JSON config.
 * getCachedBooleanTweak keeps a per-key in-memory map and otherwise calls queryBooleanTweak. That
 * method reads the config's state: the closed and open states answer false or true at once, other
 * states check a phone whitelist, and the rule state resolves the condition through Tweaks.
 * Matched rule results are saved in the manager's result cache together with a digest of the
 * config text. getIncrementalBooleanTweak adds a SharedPreferences flag that can answer true
 * without matching again. getStringTweak uses the same result-cache path for text values.
 */
package com.cytavel.configcenterclient.abtest

import android.content.Context
import com.cytavel.configcenterclient.AbTweaks
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigCenterPlugin
import com.cytavel.configcenterclient.ConfigCenterUtils
import com.cytavel.configcenterclient.ConfigLogger
import com.cytavel.configcenterclient.ModuleConfigAccessor
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

class AbTweaksImpl(
    private val context: Context,
    private val moduleCode: String,
    private val accessor: ModuleConfigAccessor
) : AbTweaks {

    /**
     * Per-instance memo of boolean results by key. Every fresh query overwrites its entry, and
     * entries are read only while ConfigCenterManager.isCacheEnabled() is true. ConcurrentHashMap
     * lets several threads share it.
     */
    val tweakCache = ConcurrentHashMap<String, Tweak<Boolean>>()

    companion object {
        var TAG = "AbTweaksImpl"
            private set
    }

    /**
     * 保存增量灰度标志
     */
    private fun saveIncrementalFlag(module: String, key: String, value: Boolean) {
        // The flag is stored under "module:key", for example "home:feed". It goes in the same
        // preference file that readBoolean opens.
        saveBoolean("$module:$key", value)
    }

    private fun readBoolean(key: String): Boolean {
        val sharedPref = context.getSharedPreferences("config_center_ab_incremental_cache", Context.MODE_PRIVATE)
        // A missing entry reads as false, so hasIncrementalFlag cannot tell an unsaved flag from a
        // saved false.
        return sharedPref.getBoolean(key, false)
    }

    /**
     * 判断增量灰度标志是否存在
     */
    private fun hasIncrementalFlag(module: String, key: String): Boolean {
        return readBoolean("$module:$key")
    }

    /**
     * 当前用户是否命中白名单，如果命中，返回值为 true 的结果，否则返回 null
     */
    private fun matchWhiteList(config: String): BooleanTweak? {
        // The config is parsed again here. A missing or empty whiteList array gives null, and the
        // caller then goes on to rule matching.
        val jsonConfig = JSONObject(config)
        val whitelist = jsonConfig.optJSONArray("whiteList")
        if (whitelist != null) {
            val size = whitelist.length()
            if (size > 0) {
                for (i in 0 until size) {
                    val whitelistMobile = whitelist.get(i) as String
                    // The phone number is looked up for each entry. A null number never matches,
                    // so the method returns null.
                    val mobile = ConfigCenterPlugin.instance.getMobile()
                    // 当前用户命中白名单，返回值为 true
                    if (mobile != null && mobile == whitelistMobile) {
                        return BooleanTweak(true, Tweak.Reason.CONDITION_MATCH)
                    }
                }
            }
        }
        return null
    }

    private fun queryBooleanTweak(key: String, defaultValue: Boolean): Tweak<Boolean> {
        // A missing key gives the caller's default with CONDITION_LACK.
        val value = accessor.getString(key, null)
        if (value == null) {
            return BooleanTweak(defaultValue, Tweak.Reason.CONDITION_LACK)
        } else {
            // Empty text is treated like a missing key and also gives the default with
            // CONDITION_LACK.
            if (value.isEmpty()) {
                // 配置是一个空文本
                return object : Tweak<Boolean> {
                    override fun getValue(): Boolean {
                        return defaultValue
                    }

                    override fun getReason(): Tweak.Reason {
                        return Tweak.Reason.CONDITION_LACK
                    }
                }
            } else {
                ConfigCenterUtils.instance.trace("AbTweaksImpl.getBooleanTweak", key)

                val jsonConfig = JSONObject(value)
                // The state is read as a string and parsed to an Int, so a non-numeric state
                // throws NumberFormatException.
                val state = jsonConfig.getString("state").toInt()
                when (state) {
                    // 配置开关关闭, 则直接返回 false
                    closedState() -> {
                        return BooleanTweak(false, Tweak.Reason.CONDITION_MATCH)
                    }
                    // 配置开关打开, 则直接返回 true
                    openState() -> {
                        return BooleanTweak(true, Tweak.Reason.CONDITION_MATCH)
                    }
                    else -> {
                        // Any state other than open or closed checks the whitelist first. A listed
                        // phone gets true whatever the state is.
                        val res = matchWhiteList(value)
                        // 命中白名单，直接返回
                        if (res != null) {
                            return res
                        }
                    }
                }
                // 配置开关为按规则匹配, 同时不属于白名单,则按规则匹配
                if (ruleState() == state) {
                    // 上一次匹配保存的值
                    val cacheValue = ConfigCenterManager.instance().resultCache().getResult(moduleCode, key, value)
                    // A non-empty stored result is reused without running random or version rules
                    // again, so a user keeps the same outcome. TweakValue turns the stored text
                    // into a boolean, and only "true" gives true.
                    if (cacheValue?.isNotEmpty() == true) {
                        ConfigLogger.instance.info("getBooleanTweak", "从缓存中获取${key}的结果$cacheValue")
                        // 找到了匹配得到的缓存值，直接复用即可，无需重新匹配一次
                        return TweakValue(cacheValue, Tweak.Reason.CONDITION_MATCH).toBooleanTweak()
                    }

                    // Rule path: the condition object and the default go to
                    // Tweaks.resolveTweakValue, and the result is converted to a boolean tweak.
                    val condition = jsonConfig.getJSONObject("condition")
                    val res = Tweaks.resolveTweakValue(
                        condition, defaultValue
                    ).toBooleanTweak()

                    // Only a CONDITION_MATCH result is saved. Any other result is returned but
                    // resolved again on the next call.
                    if (res.getReason() == Tweak.Reason.CONDITION_MATCH) {
                        /** 将匹配的结果保存起来 **/
                        ConfigCenterManager.instance().resultCache()
                            .saveResult(moduleCode, key, ConfigCenterUtils.instance.digest(value), res.getValue().toString())
                    }
                    return res
                }
                // 未知错误，也返回 false
                return BooleanTweak(false, Tweak.Reason.UN_EXCEPT_ERROR)
            }
        }
    }

    /**
     * 保存增量
     */
    private fun saveBoolean(key: String, value: Boolean) {
        val sharedPref = context.getSharedPreferences(
            "config_center_ab_incremental_cache", Context.MODE_PRIVATE
        )

        // apply() writes to disk in the background, and the new value is visible to readBoolean at
        // once.
        with(sharedPref.edit()) {
            putBoolean(key, value)
            apply()
        }
    }

    override fun getStringTweak(keyCode: String, defaultValue: String): Tweak<String> {
        ConfigCenterUtils.instance.trace("AbTweaksImpl.getStringTweak", keyCode)

        val value = accessor.getString(keyCode, null)
        if (value != null) {
            // A stored result is checked before any parsing. When one is found, it is returned as
            // the string value.
            val cacheValue = ConfigCenterManager.instance().resultCache().getResult(moduleCode, keyCode, value)
            if (cacheValue?.isNotEmpty() == true) {
                ConfigLogger.instance.info(TAG, "getStringTweak 从缓存中获取结果$cacheValue")

                return TweakValue(cacheValue, Tweak.Reason.CONDITION_MATCH).toStringTweak()
            }

            // The raw config text and the default go straight to Tweaks.resolveStringTweak.
            val res = Tweaks.resolveStringTweak(value, defaultValue)
            if (res.getReason() == Tweak.Reason.CONDITION_MATCH) {
                ConfigCenterManager.instance().resultCache()
                    .saveResult(moduleCode, keyCode, ConfigCenterUtils.instance.digest(value), res.getValue())
            }
            ConfigLogger.instance.info(TAG, "getStringTweak $keyCode  result ${res.getValue()}")

            return res
        } else {
            // A missing key gives the default with CONDITION_LACK. Nothing is traced as resolved
            // and nothing is cached.
            return StringTweak(defaultValue, Tweak.Reason.CONDITION_LACK)
        }
    }

    /**
     * 对 BooleanTweak 进行增量设置
     *
     * @param moduleCode 对于增量设置而言，保存增量的moduleCode
     * @param incrementalKeyCode 增量设置使用的key值
     */
    override fun getIncrementalBooleanTweak(
        keyCode: String,
        moduleCode: String,
        incrementalKeyCode: String,
        defaultValue: Boolean
    ): Tweak<Boolean> {
        // The moduleCode parameter shadows the constructor's field here. The switch is read from
        // that named module's config, and a missing key reads as false.
        val state = ConfigCenterManager.instance().getModuleConfig(moduleCode).getBoolean(incrementalKeyCode, false)
        // 说明曾经命中过一次
        if (hasIncrementalFlag(moduleCode, keyCode)) {
            // 全量命中，则直接返回 true
            if (state!!) {
                // A saved true flag plus the switch being on returns true without looking at the
                // config.
                return TweakValue(true, Tweak.Reason.CONDITION_MATCH).toBooleanTweak()
            }
        }

        // Otherwise the normal cached lookup runs. Any matched value, true or false, overwrites
        // the flag, so a later false match turns the shortcut off.
        val res = getCachedBooleanTweak(keyCode, defaultValue)
        // 说明最后一次命中了条件
        if (res.isConditionMatch()) {
            // 保存增量的结果
            saveIncrementalFlag(moduleCode, keyCode, res.getValue())
        }
        return res
    }

    /**
     * 如果当前已经有缓存好的结果且允许使用缓存，则直接返回。否则进行解析，并将结果缓存在内存中。
     */
    override fun getCachedBooleanTweak(keyCode: String, defaultValue: Boolean): Tweak<Boolean> {
        // The memo is used only when an entry exists and the global switch is on. With caching
        // off, every call queries again but still refreshes the map.
        if (tweakCache[keyCode] != null && ConfigCenterManager.isCacheEnabled()) {
            return tweakCache[keyCode]!!
        }

        val tweak = queryBooleanTweak(keyCode, defaultValue)
        tweak?.let {
            tweakCache[keyCode] = it
        }
        return tweak
    }
}
