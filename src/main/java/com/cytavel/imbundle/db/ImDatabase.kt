package com.cytavel.imbundle.db

import com.raizlabs.android.dbflow.annotation.Database

/** The IM database ("im.db") that keeps ImMessage and ImConversation. */
@Database(name = ImDatabase.NAME, version = ImDatabase.VERSION)
object ImDatabase {
    const val NAME = "im"
    const val VERSION = 1
}
