package com.cytavel.vehicle.ui.publicreview.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** 评论框: the review box the server returns; its content is not read on this side. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ReviewInfoEntity
