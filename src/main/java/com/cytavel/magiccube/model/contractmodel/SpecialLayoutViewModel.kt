package com.cytavel.magiccube.model.contractmodel

/**
 * A container whose layout comes from the element's own keys rather than a "layout" object.
 * BaseParser.fillModel sets only a model's own declared fields, so the layout keys that the
 * widgets read (size, aspect ratio, clipping) are declared here again.
 */
class SpecialLayoutViewModel : LayoutViewModel() {
    override var width: String? = null
    override var height: String? = null
    override var aspectRatio: String? = null
    override var clipChildren: Boolean? = null
}
