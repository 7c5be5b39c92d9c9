/*
 * Turns a wheel picker's item-selected event into a call on the week-time dialog's static handler.
 * It forwards the shared Ref holders, whose option lists may be null, together with the chosen
 * index.
 */
package com.cytavel.hitch.business.publish.view

import com.contrarywind.listener.OnItemSelectedListener
import kotlin.jvm.internal.Ref
import org.joda.time.DateTime

internal class HitchWeekTimeDialogItemSelectedListener(
    private val hitchWeekTimeDialog: HitchWeekTimeDialog,
    private val selectA: Ref.ObjectRef<List<String>?>,
    private val selectB: Ref.ObjectRef<List<String>?>,
    private val selectC: ArrayList<String>,
    private val aeliminate: Ref.BooleanRef,
    private val btimeModel: Ref.ObjectRef<List<HourMinuteModel>?>,
    private val celiminate: Ref.BooleanRef,
    private val daySelect: Ref.ObjectRef<DateTime>,
    private val dateTime: Ref.ObjectRef<DateTime>
) : OnItemSelectedListener {
    override fun onItemSelected(index: Int) {
        // Changes the handler makes to the Ref holders are seen by whoever created this listener,
        // because the same holder objects are passed through.
        HitchWeekTimeDialog.onWheelItemSelected(
            hitchWeekTimeDialog, selectA,selectB,selectC,aeliminate,btimeModel,celiminate,daySelect,dateTime,index)
    }
}
