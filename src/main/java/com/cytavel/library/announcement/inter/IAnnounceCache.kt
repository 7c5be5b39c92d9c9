package com.cytavel.library.announcement.inter

import android.content.Context

/** Remembers, per page, which announcement the loop last showed. */
interface IAnnounceCache {
    fun saveRecord(context: Context, page: Int, updateIndex: Int)

    fun getRecord(context: Context, page: Int): Int
}
