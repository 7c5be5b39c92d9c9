package com.cytavel.eco_middle_business.util

import com.cytavel.userbundle.utils.UserUtils

/** 13800138000 becomes "138 0013 8000"; anything that is not 11 characters stays as it is. */
fun String.formatPhone(): String = UserUtils.formatPhone(this)
