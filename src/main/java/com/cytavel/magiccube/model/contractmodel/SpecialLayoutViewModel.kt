package com.cytavel.magiccube.model.contractmodel

/** A container whose layout comes from the element's own keys rather than a "layout" object. */
class SpecialLayoutViewModel : LayoutViewModel()
