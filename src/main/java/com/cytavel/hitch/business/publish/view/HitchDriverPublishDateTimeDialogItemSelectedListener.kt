/*
 * Turns a wheel picker's item-selected event into a call on the date-time dialog's static handler.
 * It passes along the shared Ref holders so the handler can read and update the dialog's selection
 * state.
 */
package com.cytavel.hitch.business.publish.view

import com.contrarywind.listener.OnItemSelectedListener
import kotlin.jvm.internal.Ref
import org.joda.time.DateTime

internal class HitchDriverPublishDateTimeDialogItemSelectedListener(
    private val dialog: HitchDriverPublishDateTimeDialog,
    private val selectA: Ref.ObjectRef<ArrayList<String>>,
    private val selectB: Ref.ObjectRef<ArrayList<String>>,
    private val selectC: ArrayList<String>,
    private val aeliminate: Ref.BooleanRef,
    private val btimeModel: Ref.ObjectRef<ArrayList<HourMinuteModel>?>,
    private val celiminate: Ref.BooleanRef,
    private val daySelect: Ref.ObjectRef<DateTime>,
    private val dateTime: Ref.ObjectRef<DateTime>
) : OnItemSelectedListener {
    override fun onItemSelected(index: Int) {
        // The Ref holders are objects shared with the code that built this listener, so the
        // handler's changes to them are visible there as well; index is the wheel position just
        // chosen.
        HitchDriverPublishDateTimeDialog.onWheelItemSelected(dialog,selectA,selectB,selectC,aeliminate,btimeModel,celiminate,daySelect,dateTime,index)
    }
}
