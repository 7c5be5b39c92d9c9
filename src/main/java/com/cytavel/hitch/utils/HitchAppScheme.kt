package com.cytavel.hitch.utils

import com.cytavel.bundlelibrary.scheme.SchemeConfig

/** The app's own link scheme and host, as in "${getAppScheme()}://${getAppHost()}/path". */
fun getAppScheme(): String = SchemeConfig.SCHEME

fun getAppHost(): String = SchemeConfig.HOST
