package com.cytavel.bifrost.services

import android.content.Intent

/** Receives the result of a tiny app or H5 page that was started for a result. */
fun interface ActivityResultCallback {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
