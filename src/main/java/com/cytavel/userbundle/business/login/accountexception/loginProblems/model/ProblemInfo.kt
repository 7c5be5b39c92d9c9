package com.cytavel.userbundle.business.login.accountexception.loginProblems.model

/**
 * One entry of the login-problem list (Apollo config "login.encounter.problems") that the login
 * screens show: its title.
 */
class ProblemInfo {
    var title: String? = null
}
