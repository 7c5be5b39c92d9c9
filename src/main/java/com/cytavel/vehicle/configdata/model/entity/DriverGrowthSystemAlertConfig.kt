package com.cytavel.vehicle.configdata.model.entity

import java.io.Serializable
import java.util.HashMap

/**
 * des  成长体系对应的弹窗
 */
data class DriverGrowthSystemAlertConfig(
    val styleUrl: String? = null,
    val data: HashMap<String,Any?> = hashMapOf()
) : Serializable
