package com.cytavel.facebundle.custom

import android.Manifest

/** The face screens record from the front camera; this is the one permission they ask for. */
internal fun cameraPermissions(): Array<String> = arrayOf(Manifest.permission.CAMERA)

internal const val CAMERA_REQUEST_CODE = 0x1F0

internal fun cameraRequestCode(): Int = CAMERA_REQUEST_CODE
