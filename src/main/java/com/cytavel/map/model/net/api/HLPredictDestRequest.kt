package com.cytavel.map.model.net.api

import com.cytavel.map.model.predictdest.PredictDestArg0
import com.cytavel.map.model.predictdest.PredictDestArg1
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @description: 预测目的地的 network 请求model
 **/
@ActionValue("hello.lbs.predict.destination")
@JsonIgnoreProperties(ignoreUnknown = true)
class HLPredictDestRequest(
    var arg0: PredictDestArg0? = null,
    var arg1: PredictDestArg1? = null
) : BaseApiModel()
