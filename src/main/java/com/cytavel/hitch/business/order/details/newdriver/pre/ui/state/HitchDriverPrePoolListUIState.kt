/*
 * Holds the UI state for a list of pool orders, where the whole list may be null. Each PoolOrder
 * row carries display text, labels, addresses, price, people count, a checked flag and its source
 * RecommendPoolOrder. An adapter item pairs a row with an item type.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.ui.state

import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder
import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable

data class HitchDriverPrePoolListUIState(
                                         val poolOrders: List<PoolOrder>? = null
) :
    UIState {
    data class PoolOrder(
        val title: RichTextEntity? = null,
        val labels: List<RichTextEntity>? = null,
        val date: String? = null,
        val peopleCount: String? = null,
        val checked: Boolean? = null,
        val sourceData: RecommendPoolOrder? = null,
        val price: String? = null,
        val startAddr: String? = null,
        val endAddr: String? = null,
        val valueAddedIconUrl: String? = null
    ) : Serializable {
        // Fields are hashed in a different order than they are declared.
        override fun hashCode(): Int {
            // All ten properties are covered, so rows equal under the generated equals still hash
            // equally. A null field adds 0, and Int overflow wraps. With only title set (hash h),
            // the result is h*31^9.
            var result = title?.hashCode() ?: 0
            result = result * 31 + (labels?.hashCode() ?: 0)
            result = result * 31 + (date?.hashCode() ?: 0)
            result = result * 31 + (price?.hashCode() ?: 0)
            result = result * 31 + (endAddr?.hashCode() ?: 0)
            result = result * 31 + (startAddr?.hashCode() ?: 0)
            result = result * 31 + (peopleCount?.hashCode() ?: 0)
            result = result * 31 + (checked?.hashCode() ?: 0)
            result = result * 31 + (sourceData?.hashCode() ?: 0)
            result = result * 31 + (valueAddedIconUrl?.hashCode() ?: 0)
            return result
        }
    }

    /**
     * Equality and hashing cover both itemType and the wrapped PoolOrder.
     */
    data class HitchPoolOrderAdapterItem(val itemType: Int, val data: PoolOrder)
}
