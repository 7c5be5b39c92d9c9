package com.cytavel.platform.balance.util

import android.app.Activity

/**
 * True once the activity is finishing or destroyed, or when there is none.
 */
fun isActivityFinished(activity: Activity?): Boolean =
    activity == null || activity.isFinishing || activity.isDestroyed
