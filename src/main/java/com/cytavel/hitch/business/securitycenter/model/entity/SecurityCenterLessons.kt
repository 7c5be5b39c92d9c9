package com.cytavel.hitch.business.securitycenter.model.entity

/**
 * 模块 - 安全课堂
 */
data class SecurityCenterLessons(
    var title: String? = "",
    var lessonList: List<LessonItem>? = null
)
