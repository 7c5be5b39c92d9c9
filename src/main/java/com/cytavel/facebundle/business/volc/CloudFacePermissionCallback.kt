/*
 * Handles the result of the camera permission request for cloud face authentication, going through
 * the shared VolcFaceAuthImpl instance. On grant it starts the cloud face service with context and
 * the stored request data. On denial it reports failure with the camera tip string to the optional
 * auth listener and logs a user-cancel event. Strings and the report use resourceContext rather
 * than context.
 */
package com.cytavel.facebundle.business.volc

import android.content.Context
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.permission.FaceAuthPermissionDelegate
import com.cytavel.facebundle.ubt.AuthPageUbtLogValues
import com.cytavel.hellobikeatlas.R

/**
 * 权限回调
 */
class CloudFacePermissionCallback(
    val context: Context,
    val requestData: AuthRequestInfo,
    val resourceContext: Context
) : FaceAuthPermissionDelegate.PermissionCallback {

    /**
     * 用户授予权限
     */
    override fun onUserAllowPermissions() {
        startCloudFaceService(VolcFaceAuthImpl.instance, context, requestData)
    }

    /**
     * 用户拒绝权限
     */
    override fun onUserDenied() {
        VolcFaceAuthImpl.instance.onAuthListener?.onAuthFail(
            msg = resourceContext.getString(R.string.hello_permission_camera_tips)
        )
        reportAuthEventWithImpl(
            impl = VolcFaceAuthImpl.instance,
            context = resourceContext,
            data = requestData,
            action = AuthPageUbtLogValues.FACE_AUTH_USER_CANCEL,
            error = "permission deny!"
        )
    }
}
