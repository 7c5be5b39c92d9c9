package com.cytavel.hitch.performanceService.baseServicePresent

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.lifecycleScope
import java.io.Serializable

abstract class BaseAtomicContext : Serializable {

    /**
     * Reassigning this after coroutine is first read does not change the cached scope.
     */
    abstract var context: Context

    // Lifecycle scope of the hosting activity; null when the context is not an AppCompatActivity
    val coroutine: LifecycleCoroutineScope? by lazy {
        (context as? AppCompatActivity)?.lifecycleScope
    }
}
