package com.cytavel.userbundle.business.flutter

import com.cytavel.userbundle.business.userinfo.UserInfoH5Handler

/** The user-info route handler under the name the user module's route table gives it: the same two pages. */
class UserInfoFlutterHandler : UserInfoH5Handler()
