/*
 * Thin wrapper over one SharedPreferences file, opened lazily from the context given to initialize
 * or setContext and then cached. Each put commits synchronously and returns the commit result. A
 * put returns false on an exception, or null when no context has been set. Reads fall back to null
 * or to the supplied default.
 */
package com.cytavel.filedownload.library_filedownload.utils

import android.content.Context
import android.content.SharedPreferences

object DownloadSPManager {
    const val PREFERENCES_NAME = "SP_DOWNLOAD_MANAGER"

    private var context: Context? = null

    private var preferences: SharedPreferences? = null

    @JvmStatic
    fun initialize(context: Context?) {
        this.context = context
    }

    private fun loadPreferences(): SharedPreferences?{
        if(preferences == null){
            // Cached once non-null, so changing the context afterwards does not switch files;
            // setPreferences can replace the instance directly.
            preferences = context?.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        }

        return preferences
    }

    fun putString(key : String, value : String) : Boolean?{
        try {
            return loadPreferences()?.edit()?.putString(key,value)?.commit()
        }catch (e : Exception){
            e.printStackTrace()
            return false
        }

    }

    fun getPreferences(): SharedPreferences? {
        // Returns only the cached instance, so it is null until some put or get has loaded it or
        // setPreferences was called.
        return preferences
    }

    fun setPreferences(preferences: SharedPreferences?) {
        this.preferences = preferences
    }

    fun getContext(): Context? {
        return context
    }

    fun setContext(context: Context?) {
        this.context = context
    }

    fun putBoolean(key : String, value : Boolean) : Boolean?{
        try {
            return loadPreferences()?.edit()?.putBoolean(key,value)?.commit()
        }catch (e : Exception){
            e.printStackTrace()
            return false
        }
    }

    fun getString(key : String) : String?{
        try {
            return loadPreferences()?.getString(key, null)
        }catch (e : Exception){
            e.printStackTrace()
        }

        return null
    }

    fun getBoolean(key : String, default : Boolean) : Boolean{
        try {
            return loadPreferences()?.getBoolean(key, default) ?: default
        }catch (e : Exception){
            e.printStackTrace()

            return default
        }
    }
}
