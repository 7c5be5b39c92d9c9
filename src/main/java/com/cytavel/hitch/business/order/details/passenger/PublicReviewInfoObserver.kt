/*
 * Watches the passenger order detail and, only when its status equals 60, asks the card's public
 * review view to load review info. Two callbacks go along with the request: one logs a
 * research-answer click built from the card's tracking params plus the question and chosen index,
 * and the other chooses between the small comment row and the comment card. Every layout callback
 * sets layoutChanged to true and updates publicReviewLayoutCompleted, so observers of those flags
 * see them on each callback.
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

class PublicReviewInfoObserver(private val card: OrderDetailMainCard) : Observer<PassengerOrderDetail?> {

    /**
     * Fires for each emitted value, including null, which the extension below ignores.
     */
    override fun onChanged(value: PassengerOrderDetail?) {
        value.showPublicReviewInfo()
    }

    private fun PassengerOrderDetail?.showPublicReviewInfo() {
        // A null detail or any other status leaves the review view untouched, and nothing is
        // hidden.
        if (this != null && status == 60) {
            // The view is looked up without a null check here, so the layout must contain
            // publicReviewView whenever the status is 60.
            card.ui.findViewById<PublicReviewView>(R.id.publicReviewView)
                .getPublicReviewInfo(
                    "hitch",
                    card.passengerViewModel.passengerOrderGuid,
                    2,
                    0,
                    null,
                    null,
                    null,
                    PublicReviewInfoCallback(
                        this@showPublicReviewInfo,
                        card,
                        this@PublicReviewInfoObserver
                    ),
                    { index, questionId ->
                        card.ui.findViewById<PublicReviewView>(R.id.publicReviewView)
                            ?.changeViewState()
                        // 点击逻辑
                        val totalParams = card.ubtViewModel.buildUbtParams().apply {
                            // Example: tapping the option at index 1 of question q adds
                            // question_name=q and answer="1" on top of the card's tracking params.
                            put("question_name", questionId)
                            put("answer", index.toString())
                        }
                        // The event is tracked only when putAllBusinessInfo returns a non-null
                        // event.
                        DetailPassengerUbt.Click.CLICK_PAX_DETAILPAGE_PUBLICRESEARCH.putAllBusinessInfo(
                            totalParams)?.run {
                            HiUBT.getInstance().track(this)
                        }
                    },
                    { type ->
                        // Switches between the small comment and the comment card
                        when (type) {
                            1 -> {
                                // For type 1 the result depends on the detail: without a comment
                                // the small row shows and the card hides, and the early return
                                // skips the card-showing steps below.
                                if (comment == null) {
                                    val llSmallComment =
                                        card.ui.findViewById<LinearLayout>(R.id.llSmallComment)
                                    llSmallComment.makeVisible()
                                    val flCommentCard =
                                        card.ui.findViewById<View>(R.id.flCommentCard)
                                    flCommentCard.makeGone()
                                    card.passengerViewModel.layoutChanged.value = true
                                    card.passengerViewModel.publicReviewLayoutCompleted.value =
                                        type != 0
                                    return@getPublicReviewInfo
                                }
                                val llSmallComment =
                                    card.ui.findViewById<LinearLayout>(R.id.llSmallComment)
                                llSmallComment.makeGone()
                                val flCommentCard =
                                    card.ui.findViewById<View>(R.id.flCommentCard)
                                flCommentCard.makeVisible()
                                card.passengerViewModel.layoutChanged.value = true
                                card.passengerViewModel.publicReviewLayoutCompleted.value =
                                    type != 0
                            }
                            // Types 0 and 2 both show the card, but only type 2 marks the layout
                            // completed, because the flag is type != 0.
                            0, 2 -> {
                                val llSmallComment =
                                    card.ui.findViewById<LinearLayout>(R.id.llSmallComment)
                                llSmallComment.makeGone()
                                val flCommentCard =
                                    card.ui.findViewById<View>(R.id.flCommentCard)
                                flCommentCard.makeVisible()
                                card.passengerViewModel.layoutChanged.value = true
                                card.passengerViewModel.publicReviewLayoutCompleted.value =
                                    type != 0
                            }
                            else -> {
                                // Other types change no visibility; the flag is always true here
                                // because type 0 is handled above.
                                card.passengerViewModel.layoutChanged.value = true
                                card.passengerViewModel.publicReviewLayoutCompleted.value =
                                    type != 0
                            }
                        }
                    }
                )
        }
    }
}
