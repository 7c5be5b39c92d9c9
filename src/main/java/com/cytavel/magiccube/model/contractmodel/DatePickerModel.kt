package com.cytavel.magiccube.model.contractmodel

class DatePickerModel : BaseViewModel() {
    var options: PickerOptions? = null
}
