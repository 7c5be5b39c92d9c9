/*
 * Captures a Context when Android creates this provider and exposes it through companion
 * accessors, so other code can reach a Context without passing one in. onCreate writes the shared
 * static field, the getters read it, and setAppContext can overwrite it at any time. The data
 * operations return null, zero or an empty type string.
 */
package com.cytavel.vehicle

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri

class ContextProvider : ContentProvider() {
    companion object {
        private var sAppContext: Context? = null

        fun getAppContext(): Context? {
            return sAppContext
        }

        fun setAppContext(context: Context?) {
            sAppContext = context
        }

        /**
         * Throws NullPointerException if called before onCreate has run or after
         * setAppContext(null); requireContext behaves the same way.
         */
        fun getNonNullContext(): Context {
            return getAppContext()!!
        }

        fun requireContext(): Context {
            return getAppContext()!!
        }
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun query(
        uri: Uri, projection: Array<String>?, selection: String?,
        selectionArgs: Array<String>?, sortOrder: String?
    ): Cursor? {
        return null
    }

    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun onCreate(): Boolean {
        sAppContext = context
        return true
    }

    override fun getType(uri: Uri): String? {
        return ""
    }
}
