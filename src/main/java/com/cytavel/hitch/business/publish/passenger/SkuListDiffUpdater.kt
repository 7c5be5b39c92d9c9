/*
 * Replaces the SKU adapter's contents with a new list, using animated item updates rather than a
 * full refresh. It compares the new list with the adapter's current items through SkuDiffCallback.
 * The adapter is fetched from the activity through getSkuAdapterOf, both for the comparison and
 * for the update.
 */
package com.cytavel.hitch.business.publish.passenger

import androidx.recyclerview.widget.DiffUtil
import com.cytavel.hitch.business.publish.passenger.ui.adapter.SkuAdapterItemEntity
import com.cytavel.hitch.business.publish.passenger.ui.adapter.SkuDiffCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SkuListDiffUpdater(
    private val list: ArrayList<SkuAdapterItemEntity>,
    private val activity: HitchPublishPaxActivity,
) :
    suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        // The diff is computed off the main thread, then applied to the adapter.
        val diffResult =
            withContext(Dispatchers.Default) {
                DiffUtil.calculateDiff(
                    SkuDiffCallback(
                        list,
                        HitchPublishPaxActivity.getSkuAdapterOf(activity).items
                    )
                )
            }
        // Items are assigned before dispatchUpdatesTo, so the adapter already holds the new list
        // when the notify calls reach it. The list is stored by reference, not copied.
        with(HitchPublishPaxActivity.getSkuAdapterOf(activity)) {
            items = list
            diffResult.dispatchUpdatesTo(this)
        }
    }
}
