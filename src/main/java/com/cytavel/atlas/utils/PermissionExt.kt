/*
 * Checks whether the context already holds record-audio permission via AndPermission.
 */
package com.cytavel.atlas.utils

import android.Manifest
import android.content.Context
import com.yanzhenjie.permission.AndPermission

fun Context.hasRecordAudioPermission() =
  AndPermission.hasPermissions(this, Manifest.permission.RECORD_AUDIO)
