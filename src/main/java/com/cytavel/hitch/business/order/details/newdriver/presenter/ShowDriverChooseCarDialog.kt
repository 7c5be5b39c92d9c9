/*
 * Shows a car selection dialog once for each pair of car info and order type. On selection it
 * stores the plate, updates the subtitle, dismisses the dialog and then continues taking the order
 * in the way the presenter's current state requires.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.hitch.business.model.details.model.entity.DriverReceiveCarInfo
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverChooseCarDialog

/**
 * 展示车辆选择弹窗
 */
internal fun HitchDriverOrderDetailPrePresenterImpl.showDriverChooseCarDialog(driverReceiveCarInfo: DriverReceiveCarInfo, receiveOrderType: Int, activity: AppCompatActivity) {
    // The tag stops a second dialog from stacking while one with the same info and type is still
    // attached; different inputs whose sums collide would also suppress the dialog.
    val dialogTag = (driverReceiveCarInfo.hashCode() + receiveOrderType).toString()
    if (activity.supportFragmentManager.findFragmentByTag(dialogTag) != null) {
        return
    }
    val dialog = HitchDriverChooseCarDialog.newInstance(driverReceiveCarInfo, receiveOrderType)
    val impl = this
    dialog.setChooseListener(object : HitchDriverChooseCarDialog.OnChooseListener {
        override fun onCarSelected(carNo: String) {
            impl.vehiclePlateNum = carNo
            view.showSubtitle(carNo)
            dialog.dismissAllowingStateLoss()
            // Packaged orders go to batch receiving. A single order goes straight to receiveOrder
            // unless a pooled order is selected, in which case the view drives the process.
            if (packageDriverInfo == null) { // 单笔订单
                if (selectedPoolOrder == null) { // 非选中拼单订单，表示接的是普通单
                    receiveOrder(impl.lastTakeOrderAddr)
                } else { // 选中的拼单订单
                    view.receiverOrderByProcess(false)
                }
            } else {
                // 打包订单，批量接单
                impl.batchReceiveOrder(lastTimeStamp, lastTakeOrderAddr, lastRoutePathList)
            }
        }
    })

    dialog.show(activity.supportFragmentManager, dialogTag)
}
