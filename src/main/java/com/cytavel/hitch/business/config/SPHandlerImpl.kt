/*
 * Backs BaseSPStorage with an SPHandle obtained from HitchSPConfig, so generic and typed reads and
 * writes all reach one key-value store. The handle is created lazily: remove, put and get call
 * ensureHandle first, while the typed methods and the object methods use spHandle as it stands.
 * While no handle exists, typed reads return the caller's default, getObject returns null, and
 * writes do nothing.
 */
package com.cytavel.hitch.business.config

import android.content.Context
import com.cytavel.common.util.getApplication
import com.cytavel.hitchplatform.sp.storage.BaseSPStorage
import com.cytavel.hitchplatform.utils.AppContext
import com.cytavel.publicbundle.sp.SPHandle
import java.io.Serializable

internal class SPHandlerImpl : BaseSPStorage() {

    /**
     * Null until ensureHandle finds a context; every access goes through a safe call, so a missing
     * handle never throws here.
     */
    private var spHandle: SPHandle? = null

    // Lazily creates the handle from the given context, the module's application or the app context.
    private fun ensureHandle(
        context: Context? = null
    ) {
        // Tested before taking the lock, so once a handle exists later calls skip synchronization
        // entirely.
        if (spHandle == null) {
            synchronized(this) {
                (context ?: getApplication() ?: AppContext.application?.applicationContext)?.also {
                    // Reached only if one of the three contexts is non-null; otherwise spHandle
                    // stays null and the next ensureHandle call tries again. Every caller here
                    // passes no context, so the chain starts at getApplication().
                    spHandle = HitchSPConfig.instance.getSpHandle(it)
                }
            }
        }
    }

    override fun remove(key: String) {
        ensureHandle()
        spHandle?.remove(key)
    }

    override fun putFloat(key: String, value: Float) {
        spHandle?.putFloat(key, value)
    }

    override fun putInt(key: String, value: Int) {
        spHandle?.putInt(key, value)
    }

    override fun putLong(key: String, value: Long) {
        spHandle?.putLong(key, value)
    }

    /**
     * Creates the handle before BaseSPStorage dispatches the value; get below does the same before
     * reading.
     */
    override fun put(key: String, value: Any?, valueType: Class<*>) {
        ensureHandle()
        super.put(key, value, valueType)
    }

    override fun putString(key: String, value: String) {
        spHandle?.putString(key, value)
    }

    override fun putBoolean(key: String, value: Boolean) {
        spHandle?.putBoolean(key, value)
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return spHandle?.getFloat(key, defaultValue) ?: defaultValue
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return spHandle?.getInt(key, defaultValue) ?: defaultValue
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return spHandle?.getLong(key, defaultValue) ?: defaultValue
    }

    override fun get(key: String, defaultValue: Any?, type: Class<*>): Any? {
        ensureHandle()
        return super.get(key, defaultValue, type)
    }

    override fun getString(key: String, defaultValue: String): String {
        return spHandle?.getString(key, defaultValue) ?: defaultValue
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return spHandle?.getBoolean(key, defaultValue) ?: defaultValue
    }

    override fun putObject(key: String, value: Any?, valueType: Class<*>) {
        // Only Serializable values are stored: a String value, for example, goes through
        // putSerializable, while a null or non-Serializable value is dropped without error.
        if (value != null && value is Serializable) {
            spHandle?.putSerializable(key, value)
        }
    }

    override fun getObject(key: String, defaultValue: Any?, type: Class<*>): Any? {
        // Matches only the exact class Serializable::class.java, so asking with String::class.java
        // returns null; defaultValue is never returned.
        if (type == Serializable::class.java) {
            return spHandle?.getSerializable(key)
        }
        return null
    }
}
