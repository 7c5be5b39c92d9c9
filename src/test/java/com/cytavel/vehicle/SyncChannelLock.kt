package com.cytavel.vehicle

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * The sync channel is one object for the whole run, and its dispatch holds [SyncChannelCmdManager.mutex] until it
 * resumes on the main looper. A test whose looper was reset before that (a home page that started the first pull)
 * leaves the lock held for good: wait for it a moment, then let it go.
 */
internal fun releaseSyncLockLeftByAnEarlierTest() {
    val end = System.currentTimeMillis() + 2000
    while (SyncChannelCmdManager.mutex.isLocked && System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
    if (SyncChannelCmdManager.mutex.isLocked) SyncChannelCmdManager.mutex.unlock()
}
