package com.cytavel.facebundle.ubt

import com.cytavel.facebundle.ubt.event.AuthEvent

/** Tracking points of the face-auth flow: the server's verdict and the user leaving it. */
object AuthPageUbtLogValues {
    private const val PAGE_FACE_AUTH = "risk_face_auth"

    @JvmField val FACE_AUTH_SERVER_SUCCESS = AuthEvent(PAGE_FACE_AUTH, "face_auth_server_success")
    @JvmField val FACE_AUTH_SERVER_FAILURE = AuthEvent(PAGE_FACE_AUTH, "face_auth_server_failure")
    @JvmField val FACE_AUTH_USER_CANCEL = AuthEvent(PAGE_FACE_AUTH, "face_auth_user_cancel")
}
