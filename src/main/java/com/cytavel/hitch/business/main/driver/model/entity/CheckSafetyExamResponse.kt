package com.cytavel.hitch.business.main.driver.model.entity

/**
 * Plain holder of two nullable flags and a url string.
 */
class CheckSafetyExamResponse {

    var needExam: Boolean? = false
    var hasExamRecord: Boolean? = false
    var url: String? = ""
}
