/*
 * Request model for the common comment-tags action; it has no fields, so only its annotation sets
 * it apart.
 */
package com.cytavel.express.repo.deliver.model.req

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.deliver.common.commentTags")
class ExpressEvaluateTagRequest : HitchApiModel()
