package com.cytavel.business.productcenter.publish.elevator.view.tag.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** A tag's image. No code of the tree reads its fields yet, so it declares none. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ImageModel
