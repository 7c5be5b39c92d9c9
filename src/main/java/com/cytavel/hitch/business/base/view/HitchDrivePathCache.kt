/*
 * Returns the named in-memory cache, capped at ten entries, on each call.
 */
package com.cytavel.hitch.business.base.view

import com.blankj.utilcode.util.CacheMemoryUtils

internal val createDrivePathCache: () -> CacheMemoryUtils = { CacheMemoryUtils.getInstance("hitch_drive_path_cache", 10) }
