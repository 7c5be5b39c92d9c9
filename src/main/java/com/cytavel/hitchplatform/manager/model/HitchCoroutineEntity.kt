/*
 * Pairs a Context with an optional CoroutineSupport, which is the entry kept in the coroutine
 * support map.
 */
package com.cytavel.hitchplatform.manager.model

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import java.io.Serializable

data class HitchCoroutineEntity(
    var context: Context,
    var coroutineSupport: CoroutineSupport?) : Serializable
