package com.cytavel.magiccube.model.contractmodel

/** An element drawn by a custom component that the host app registers under the element type. */
class CustomerViewModel : BaseViewModel()
