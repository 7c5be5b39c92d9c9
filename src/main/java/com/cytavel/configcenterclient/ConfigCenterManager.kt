package com.cytavel.configcenterclient

import android.content.Context

import com.cytavel.configcenterclient.abtest.ABValueConditionMatcher
import com.cytavel.configcenterclient.abtest.AbTweaksImpl
import com.cytavel.configcenterclient.abtest.ConditionMatcher
import com.cytavel.configcenterclient.abtest.GreyTweaksImpl
import com.cytavel.configcenterclient.abtest.PercentConditionMatcher
import com.cytavel.configcenterclient.abtest.conditionMatcher.MultipleABValueConditionMatcher
import com.cytavel.configcenterclient.repository.db.DbConfigRepository
import com.cytavel.configcenterclient.repository.db.DbModuleConfigAccessor

import java.util.concurrent.ConcurrentHashMap

/**
 * The config centre: modules' configs fetched from the config gateway into configCenter.db and
 * served from there, each module through one accessor that keeps what it has read. init(context)
 * opens the database at start; init(configuration) fetches the configured modules.
 */
class ConfigCenterManager private constructor() {

    private lateinit var context: Context

    private var configuration: Configuration? = null

    private val accessors = ConcurrentHashMap<String, ModuleConfigAccessor>()

    private val conditionMatchers = ConcurrentHashMap<String, ConditionMatcher>()

    private val resultCache = ResultCache()

    /** Registers the matchers and fetches the configured modules (clientInfo.group). */
    fun init(configuration: Configuration) {
        this.configuration = configuration
        ConfigLogger.setDebug(configuration.debug)
        listOf(ABValueConditionMatcher(), PercentConditionMatcher(), MultipleABValueConditionMatcher())
            .plus(configuration.conditionMatchers).forEach { conditionMatchers[it.getTypeName()] = it }
        DefaultConfigUpdater.getOrCreateInstance(configuration, getRepository())
            .updateModuleConfig(configuration.clientInfo.group)
    }

    /** Fetches one module again, for example after its accessor was found stale. */
    fun updateModule(moduleCode: String) {
        DefaultConfigUpdater.getInstance()?.updateSingleModuleConfig(moduleCode)
    }

    /** A finished fetch: the module's accessor forgets what it had read, so new values are served. */
    fun onModuleUpdated(moduleCode: String, success: Boolean) {
        ConfigLogger.log(TAG, "module $moduleCode updated: $success")
        if (success) accessors.remove(moduleCode)
    }

    fun getModuleConfig(moduleCode: String): ModuleConfigAccessor =
        accessors.getOrPut(moduleCode) { DbModuleConfigAccessor(moduleCode, getRepository()) }

    fun getShareInfo(moduleCode: String): ModuleConfigAccessor = getModuleConfig(moduleCode)

    /** The A/B switches (module "abTest"). */
    fun getAbTweaks(): AbTweaks = AbTweaksImpl(context, AB_TEST_MODULE, getModuleConfig(AB_TEST_MODULE))

    /** The grey-release switches (module "grayRelease"). */
    fun getGreyTweaks(): GreyTweaks = GreyTweaksImpl(context, GRAY_MODULE, getModuleConfig(GRAY_MODULE))

    /** The grey-release switches, read by key with a default. */
    fun getConfigStore(): ConfigStore = ConfigStore(getGreyTweaks())

    /** The app's on/off switches (module "switch"). */
    fun getSwitchConfig(): SwitchConfig = SwitchConfig(getModuleConfig(SWITCH_MODULE))

    fun getConditionMatcher(propName: String): ConditionMatcher? = conditionMatchers[propName]

    fun resultCache(): ResultCache = resultCache

    private fun getRepository(): DbConfigRepository =
        repository ?: throw IllegalStateException("ConfigCenterManager.init(context) has not run")

    /** A/B results worked out from a rule, kept until the rule's text changes. */
    inner class ResultCache {

        fun getResult(moduleCode: String, keyCode: String, configText: String): String? =
            getRepository().getCachedResult(moduleCode, keyCode, configText)

        fun saveResult(moduleCode: String, keyCode: String, md5: String, result: String): Boolean =
            getRepository().saveCache(moduleCode, keyCode, md5, result)
    }

    /** Whether a module is one the app fetches (its configured group). */
    class SwitchManager {
        fun isModuleEnabled(moduleCode: String): Boolean =
            instance.configuration?.clientInfo?.group?.contains(moduleCode) == true
    }

    /** Turns a stored value into the text served; values are stored as served. */
    class Encoder {
        fun encode(value: String): String = value
    }

    companion object {
        private const val TAG = "ConfigCenterManager"
        private const val AB_TEST_MODULE = "abTest"
        private const val GRAY_MODULE = "grayRelease"
        private const val SWITCH_MODULE = "switch"

        /** The start's grey switch of the config centre (set on at start). */
        @Volatile
        private var grayEnable = false

        private val instance = ConfigCenterManager()
        private val jsonConverter: JsonConverter = JsonConverterImpl()
        private val switchManager = SwitchManager()
        private val encoder = Encoder()

        @Volatile
        private var repository: DbConfigRepository? = null

        @JvmStatic
        fun getInstance(): ConfigCenterManager = instance

        @JvmStatic
        fun instance(): ConfigCenterManager = instance

        /** Opens configCenter.db; the app does this at start, before any config is read. */
        @JvmStatic
        @Synchronized
        fun init(context: Context) {
            if (repository != null) return
            instance.context = context.applicationContext
            repository = DbConfigRepository(context).apply { createDatabase() }
        }

        /** In-memory caching of read values and A/B results; off while debugging. */
        @JvmStatic
        fun isCacheEnabled(): Boolean = instance.configuration?.debug != true

        @JvmStatic
        fun setGrayEnable(enable: Boolean) {
            grayEnable = enable
        }

        @JvmStatic
        fun getJsonConverter(): JsonConverter = jsonConverter

        @JvmStatic
        fun getEncoder(): Encoder = encoder

        @JvmStatic
        fun getSwitchManager(): SwitchManager = switchManager
    }
}
