/*
 * Base class for ErrorDialogData dialog factories; provideDefaultStyle does nothing here. Three
 * infix extensions merge a style object with a default one. Each returns the default when the
 * receiver is null. Otherwise it mutates the receiver in place, keeping fields already set,
 * filling null ones from the default, and returns the receiver. Some colors first pass through
 * OrderDialogBaseParams.checkoutColorIsRight, and a null result takes the default color.
 */
package com.cytavel.vehicleplatform.view.dialog.handle.dialog.error

import com.cytavel.vehicleplatform.view.dialog.auth.OrderDialogBaseParams
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.Box
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ButtonListData
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.DialogText
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import com.cytavel.vehicleplatform.view.dialog.handle.factory.IDialogFactory

abstract class ErrorBaseDialog : IDialogFactory<ErrorDialogData> {
    override fun provideDefaultStyle(style: ErrorDialogData,bizScene:String) {}
    infix fun DialogText?.textApplyDefault(text: DialogText?): DialogText? {
        val origin = this

        // A null receiver yields the default object itself, not a copy, so later edits also change
        // the default.
        return if(origin == null) {
            text
        } else {
            // For example, an origin with color null and size 14 merged with a default of color
            // red and size 16 ends with red and 14.
            origin.color = origin.color?:text?.color
            origin.size = origin.size?:text?.size
            origin
        }
    }

    infix fun ButtonListData?.buttonApplyDefault(data: ButtonListData?): ButtonListData? {
        val origin = this
        return if(origin == null) {
            data
        } else {
            // Unlike size, the color is checked first, so an origin color rejected by
            // checkoutColorIsRight is replaced by the default.
            origin.color = OrderDialogBaseParams.checkoutColorIsRight(origin.color)?:data?.color
            origin.size = origin.size?:data?.size
            origin.clickAutoClose = origin.clickAutoClose ?:data?.clickAutoClose
            // A null or empty gradient list takes the default list. If any entry checks to null or
            // blank, the whole list is replaced, so [valid, invalid] becomes data's list.
            if ((origin.gradientColors?.size?:0)>0){
                origin.gradientColors?.let {
                    for (c in it) if (OrderDialogBaseParams.checkoutColorIsRight(c).isNullOrBlank()){
                        origin.gradientColors = data?.gradientColors
                        break
                    }
                }
            }else origin.gradientColors = data?.gradientColors
            origin.cornerRadius = origin.cornerRadius?:data?.cornerRadius
            origin.borderWidth = origin.borderWidth ?:data?.borderWidth
            origin.borderColor = OrderDialogBaseParams.checkoutColorIsRight(origin.borderColor)?:data?.borderColor
            origin
        }
    }

    infix fun Box?.boxApplyDefault(box: Box?): Box? {
        val origin = this

        return if(origin == null) {
            box
        } else {
            origin.showCloseButton = origin.showCloseButton ?:box?.showCloseButton
            origin.cornerRadius = origin.cornerRadius?:box?.cornerRadius
            origin.borderWidth = origin.borderWidth?:box?.borderWidth
            origin.borderColor = OrderDialogBaseParams.checkoutColorIsRight(origin.borderColor)?:box?.borderColor
            origin.color = origin.color?:box?.color
            origin.isInnerTouchable = origin.isInnerTouchable ?: box?.isInnerTouchable
            origin
        }
    }
}
