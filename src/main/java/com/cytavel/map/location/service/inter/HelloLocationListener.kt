package com.cytavel.map.location.service.inter

import com.cytavel.map.location.service.model.HelloLocationBean

interface HelloLocationListener {
    fun onLocationSuccess(location: HelloLocationBean?)

    fun onLocationFailed(code: Int?, msg: String?)
}
