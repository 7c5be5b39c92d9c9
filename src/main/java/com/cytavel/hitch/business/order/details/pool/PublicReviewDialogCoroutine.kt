/*
 * Shows the public-review problem dialog with the given review view and logs page-in and page-out
 * events that share one parameter map. On each call it writes qid into the map, attaches the view
 * and sets a dismiss listener that logs the page-out. It then shows the dialog through the
 * fragment's child fragment manager and logs the page view.
 */
package com.cytavel.hitch.business.order.details.pool

import android.content.DialogInterface
import com.cytavel.hitch.business.order.details.pool.dialog.HitchDriverPoolAfterPublicReviewDialog
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicle.ui.publicreview.view.PublicReviewView

internal class PublicReviewDialogCoroutine(
    private val ubtParam: HashMap<String, String>,
    private val qid: String,
    private val publicReviewDialog: HitchDriverPoolAfterPublicReviewDialog,
    private val fragment: HitchDriverPoolAfterOrderDetailFragment,
    private val publicReviewView: PublicReviewView
) {
    private fun trackProblemPageOut(map: HashMap<String, String>, di: DialogInterface) {
        HitchUbt.trackPageOutHash(
            HitchPageOutUbtLogValues.PAGE_OUT_HITCH_ORDER_PACKAGE_PROBLEM,
            map
        )
    }

    suspend operator fun invoke() {
        // This writes into the caller's map, so both the page-in and the page-out events carry
        // problemNo.
        ubtParam["problemNo"] = qid
        publicReviewDialog.setContent(publicReviewView)
        publicReviewDialog.setOnDismissListener { di: DialogInterface ->
            trackProblemPageOut(
                ubtParam,
                di
            )
        }
        publicReviewDialog.show(fragment.childFragmentManager)
        HitchUbt.trackPageHash(
            HitchPageUbtLogValues.PAGE_HITCH_ORDER_PACKAGE_PROBLEM,
            ubtParam
        )
    }
}
