/*
 * Slow-path startup work that loads the snapshot kept by ABSnapshotHolder.
 */
package com.cytavel.hitch

import com.cytavel.hitch.utils.ABSnapshotHolder

internal suspend fun initOnAppStartUpSlowPath() {
    ABSnapshotHolder.loadSnapshot()
}
