package com.cytavel.abtest.core.bean

/** The answer to a one-experiment query: code 0 with the experiment, else code and msg. */
class ExperimentRespInfo {
    var code: Int = -1
    var msg: String? = null
    var experiment: Experiment? = null
}
