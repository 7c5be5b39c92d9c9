package com.cytavel.magiccube.model.contractmodel

class PickerOptions {
    var startDate: String? = null
    var endDate: String? = null
    var selectDate: String? = null
    var fontSize: String? = null
    var pickerItemHeight: String? = null
    var itemVisibleCount: String? = null
    var textCenterColor: String? = null
    var textOuterColor: String? = null
}
