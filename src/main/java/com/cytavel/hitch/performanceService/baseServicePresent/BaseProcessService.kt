package com.cytavel.hitch.performanceService.baseServicePresent

/**
 * Description 进程相关业务能力
 */
interface BaseProcessService
