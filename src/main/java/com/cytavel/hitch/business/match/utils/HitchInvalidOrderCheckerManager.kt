package com.cytavel.hitch.business.match.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

/**
 * The orders found no longer takeable while the driver browsed them. Pages that list orders
 * observe them and drop those orders from their lists.
 */
object HitchInvalidOrderCheckerManager {

    private val invalidOrders = LinkedHashSet<String>()
    private val invalidOrdersLD = MutableLiveData<Set<String>>(emptySet())

    /** Marks the order as invalid; a blank id is ignored. */
    fun addInvalidOrder(orderId: String?) {
        if (orderId.isNullOrBlank()) return
        synchronized(invalidOrders) {
            if (!invalidOrders.add(orderId)) return
            invalidOrdersLD.postValue(invalidOrders.toSet())
        }
    }

    /** [onChanged] gets every order marked invalid so far, now and on each new one. */
    fun observeInvalidOrders(owner: LifecycleOwner, onChanged: (Set<String>) -> Unit) {
        invalidOrdersLD.observe(owner) { onChanged(it) }
    }
}
