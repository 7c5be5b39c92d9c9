/*
 * Parses a cached JSON payload into a cancel dialog entity, tags it with its source and asks
 * HitchCancelDialogManager to show it.
 */
package com.cytavel.hitch.business.order.cancel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelDialogEntity
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun showDialogFromCacheCoroutine(data: String, source:Int, context: FragmentActivity) {
    context.lifecycleScope.launch {
        // Only the parsing runs on the IO dispatcher; the rest resumes in the lifecycle scope.
        val entity = withContext(Dispatchers.IO){
            JsonWrapper.fromJson(data, OrderCancelDialogEntity::class.java)
        }
        entity?.ubtSource = source
        // launchWhenCreated holds the show until the activity is at least CREATED; a null entity
        // shows nothing.
        entity?.let { context.lifecycleScope.launchWhenCreated {
            HitchCancelDialogManager.showDialog(
                context,
                it
            )
        } }
    }
}
