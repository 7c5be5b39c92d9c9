/*
 * Removes the card at the position fixed at construction from the activity's order adapter.
 */
package com.cytavel.hitch.business.match

class RecyclerRemoveItemAction constructor(
    private val activity: HitchMatchDriverActivity,
    private val position: Int
): Function0<Unit> {
    override fun invoke() {
        activity.orderAdapter.remove(position)
    }
}
