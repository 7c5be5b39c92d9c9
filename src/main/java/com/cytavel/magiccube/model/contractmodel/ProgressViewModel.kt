package com.cytavel.magiccube.model.contractmodel

class ProgressViewModel : BaseViewModel() {
    var progress: String? = null
    var maxProgress: String? = null
    var progressColor: String? = null
}
