/*
 * Sends tracking for the remark dialog: a page view when the lifecycle owner is created and a
 * page-out when it is destroyed, both from the ShowRemarkDialog event's ubtParams. Any other event
 * subtype makes the casts throw. The remarks list sits in a shared reference, so the page-out logs
 * whatever list it holds at destroy time.
 */
package com.cytavel.hitch.business.publish.passenger

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cytavel.hitch.business.publish.passenger.dialog.model.PaxRemarkItemDetail
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlin.jvm.internal.Ref

internal class RemarkDialogLifecycleObserver(
    private val event: HitchPublishPaxUISingleEvent,
    private val remarksRef: Ref.ObjectRef<List<PaxRemarkItemDetail>>
) : DefaultLifecycleObserver {

    override fun onCreate(owner: LifecycleOwner) {
        HitchUbt.trackPageHash(
            HitchPageUbtLogValues.PAGE_PAX_CREATE_JOURNEY_NOTE_FLOAT,
            (event as HitchPublishPaxUISingleEvent.ShowRemarkDialog).ubtParams
        )
    }

    override fun onDestroy(owner: LifecycleOwner) {
        HitchUbt.trackPageOutHash(
            HitchPageOutUbtLogValues.PAGE_PAX_CREATE_JOURNEY_NOTE_FLOAT_OUT,
            (event as HitchPublishPaxUISingleEvent.ShowRemarkDialog).ubtParams.also {
                // Serializes the current remarks to JSON under label_for_driv, and uses an empty
                // string when the serializer returns null.
                it["label_for_driv"] = JsonWrapper.toJson(remarksRef.element).orEmpty()
            }
        )
    }
}
