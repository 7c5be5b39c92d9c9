/*
 * Callback that takes a show flag, a status and a question id, and switches the host activity's
 * comment and public review views to match. When shown, it passes view state 1 or 2 to the review
 * view's state callback. It then detaches the given observer from the passenger order detail
 * LiveData and records an exposure event tagged with the question id. When hidden, it only hides
 * the review and sets which comment view is visible.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hiubt.HiUBT
import com.cytavel.vehicle.ui.publicreview.view.PublicReviewView

internal class PublicReviewInfoCallback(
    private val detail: PassengerOrderDetail,
    private val card: OrderDetailMainCard,
    private val observe:Observer<in PassengerOrderDetail>) :
    (Boolean, Int, String) -> Unit {
    override fun invoke(show: Boolean, status: Int, qid: String) {
        // The small comment strip appears only when the order has no comment and the review is
        // shown. Every other case shows the full comment card instead.
        if (detail.comment == null && show) {
            activityOf(card).findViewById<LinearLayout>(R.id.llSmallComment).makeVisible()
            activityOf(card).findViewById<View>(R.id.flCommentCard).makeGone()
        } else {
            activityOf(card).findViewById<LinearLayout>(R.id.llSmallComment).makeGone()
            activityOf(card).findViewById<View>(R.id.flCommentCard).makeVisible()
        }

        if (show) {
            activityOf(card).findViewById<PublicReviewView>(R.id.publicReviewView)
                .makeVisible()
            // A status of -1 maps to view state 1, and any other status maps to view state 2.
            if (status == -1) {

                activityOf(card).findViewById<PublicReviewView>(R.id.publicReviewView)
                    .viewStateChangeCallback?.invoke(1)
            } else {
                activityOf(card).findViewById<PublicReviewView>(R.id.publicReviewView)
                    .viewStateChangeCallback?.invoke(2)
            }
        } else {
            activityOf(card).findViewById<PublicReviewView>(R.id.publicReviewView)
                .makeGone()
        }
        if (show) {
            // The observer is removed only on show, so later detail updates cannot re-run this.
            // When the review is hidden, the observer stays attached.
            card.passengerViewModel.passengerOrderDetail.removeObserver(observe)
            // The question id is added to the UBT params under "question_name".
            DetailPassengerUbt.Expose.EXPOSE_PAX_DETAILPAGE_PUBLIC_REVIEW
                .putAllBusinessInfo(
                    ubtViewModelOf(card).buildUbtParams().apply {
                        set("question_name", qid)
                    })
                ?.let { HiUBT.getInstance().track(it) }
        }
    }
}
