package com.cytavel.userbundle.business.login.accountexception.loginProblems.model

/**
 * One entry of the login-problem list (Apollo config "login.encounter.problems") that the login
 * screens show. No caller in the tree reads a field of it yet, so it holds none.
 */
class ProblemInfo
