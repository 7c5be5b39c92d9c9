package com.cytavel.vehiclemap.util

import android.app.Application

/**
 * Returns whatever AppUtil holds now, including later replacements.
 */
internal inline fun getApp(): Application = AppUtil.app2
