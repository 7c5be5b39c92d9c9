/*
 * Atomic operation contract: execute passes a Resource of the result type to callback, using the
 * context-typed param.
 */
package com.cytavel.hitch.performanceService.baseServicePresent

import com.cytavel.vehicle.aac.Resource

/**
 * Description 原子服务能力
 * request：执行结果的数据类型
 * BaseAtomicContext: 上下文参数
 */
interface IBaseAtomicService<request, BaseAtomicContext> {
    /**
     * 执行操作
     */
    fun execute(callback: (Resource<request>) -> Unit)

    var param: BaseAtomicContext
}
