/*
 * Typed list of unpaid journey items for Jackson binding; each override just calls the ArrayList
 * version, so it behaves like a plain ArrayList.
 */
package com.cytavel.hitch.business.model.blame.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class UnpaidJourneyResult : ArrayList<UnpaidJourneyItem>() {
    /**
     * Matching uses data class equality, so two items are equal only when all four fields match.
     */
    override fun contains(element: UnpaidJourneyItem): Boolean {
        return super.contains(element)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(element: UnpaidJourneyItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: UnpaidJourneyItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: UnpaidJourneyItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): UnpaidJourneyItem {
        return super.removeAt(index)
    }
}
