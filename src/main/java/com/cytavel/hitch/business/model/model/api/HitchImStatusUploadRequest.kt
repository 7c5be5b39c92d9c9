/*
 * Request model holding the user id whose messaging status is uploaded.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("hitch.im.status.upload")
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchImStatusUploadRequest : HitchApiModel() {

    /**
     * Nullable but starts as an empty string, so it is null only if assigned null.
     */
    var userNewId: String? = ""
}
