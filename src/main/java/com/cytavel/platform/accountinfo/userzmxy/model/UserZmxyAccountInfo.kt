package com.cytavel.platform.accountinfo.userzmxy.model

import java.io.Serializable

/** The user's Zhima credit free-deposit settings, as zhima.free.config answers. */
class UserZmxyAccountInfo : Serializable
