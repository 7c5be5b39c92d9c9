package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.DatePickerModel

class DatePickerTemplate(private val pickerModel: DatePickerModel) : Template(pickerModel) {

    override fun collectFields() {
        super.collectFields()
        val options = pickerModel.options ?: return
        collectField(options.startDate)
        collectField(options.endDate)
        collectField(options.selectDate)
        collectField(options.fontSize)
        collectField(options.pickerItemHeight)
        collectField(options.itemVisibleCount)
        collectField(options.textCenterColor)
        collectField(options.textOuterColor)
    }
}
