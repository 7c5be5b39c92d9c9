/*
 * Stores one integer per page in private SharedPreferences, keyed by the page number as text.
 * getRecord returns 0 for a page never saved and logs the value it reads. saveRecord writes
 * asynchronously through apply.
 */
package com.cytavel.library.announcement

import android.content.Context
import android.util.Log
import com.cytavel.library.announcement.inter.IAnnounceCache

class AnnounceCacheManager : IAnnounceCache {

    companion object {
        private const val SP_NAME = "hello_sp_announcement"
    }

    override fun saveRecord(context: Context, page: Int, updateIndex: Int) {
        val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
        val editor = sp.edit()
        editor.putInt(page.toString(), updateIndex)
        editor.apply()
    }

    override fun getRecord(context: Context, page: Int): Int {
        val value = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            .getInt(page.toString(), 0)
        Log.e("fwc", "页面${page}轮播记录是--->$value")
        return value
    }
}
