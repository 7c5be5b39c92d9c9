/*
 * Request body for the bundle metadata query; the annotation supplies the action name, and any
 * filter may be null.
 */
package com.cytavel.react.bundle.meta

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue(value = "rncross.getReactNativeBundleMetas")
class BundleMetaRequest(
    val bizName: String?,
    val bundleName: String?,
    val hrnVersion: String?,
) : BaseApiModel()
