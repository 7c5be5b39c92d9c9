/*
 * Reports analytics events through the shared HiUBT instance, always under the business id "risk".
 * Each call builds a new page-view, page-exit or button-click event and tracks it at once. Several
 * methods are fixed to the face collection page, and the result and retain reports add one
 * business-info flag before tracking. Nothing is kept between calls, so they can be made in any
 * order.
 */
package com.cytavel.facebundle.custom.event

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

object CFaceEventU {
    fun reportFaceCollectionPageView() {
        val pageId = "risk_self_face_collection_page"
        val businessId = "risk"
        HiUBT.getInstance().track(PageViewEvent(businessId, pageId))
    }

    fun reportPageView(pageId: String) {
        HiUBT.getInstance().track(PageViewEvent("risk", pageId))
    }

    fun reportButtonClick(pageId: String, buttonName: String) {
        HiUBT.getInstance().track(ClickButtonEvent("risk", pageId, buttonName))
    }

    fun reportFaceResult(retain: Boolean) {
        val clickButtonEvent = ClickButtonEvent("risk", "risk_self_face_collection_page", "risk_faceresult")
        // A retained result sends "1" and any other result sends "2".
        clickButtonEvent.putBusinessInfo("Returnstheresult", if (retain) "1" else "2")
        HiUBT.getInstance().track(clickButtonEvent)
    }

    fun reportFaceCollectionPageExit() {
        val pageId = "risk_self_face_collection_page"
        val businessId = "risk"
        HiUBT.getInstance().track(PageViewOutEvent(businessId, pageId))
    }

    fun reportPageExit(pageId: String) {
        HiUBT.getInstance().track(PageViewOutEvent("risk", pageId))
    }

    fun reportFaceRetain(retain: Boolean) {
        val clickButtonEvent = ClickButtonEvent("risk", "risk_self_face_collection_page", "risk_face_retain")
        // The mapping is the reverse of reportFaceResult: true sends "2" and false sends "1".
        clickButtonEvent.putBusinessInfo("face_Keepchoice", if (retain) "2" else "1")
        HiUBT.getInstance().track(clickButtonEvent)
    }

    fun reportFaceAction() {
        val clickButtonEvent = ClickButtonEvent("risk", "risk_self_face_collection_page", "risk_face_action")
        HiUBT.getInstance().track(clickButtonEvent)
    }
}
