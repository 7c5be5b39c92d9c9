package com.cytavel.hitch.business.match.temp.viewmodel

import android.app.Application

// 司机认证状态、认证类型、司机类型、是否新司机（读本地SP）
internal fun auditStatusOf(application: Application): Int = AuditStatusProvider(application)()

internal fun auditTypeOf(application: Application): Int = AuditTypeProvider(application)()

internal fun driverTypeOf(application: Application): Int = DriverTypeProvider(application)()

internal fun newDriverOf(application: Application): Boolean = NewDriverSupplier(application)()
