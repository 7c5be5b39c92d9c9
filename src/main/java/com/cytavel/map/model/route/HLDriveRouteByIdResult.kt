package com.cytavel.map.model.route

/** A stored drive route fetched by its id: the paths, and the route's impl tag from the reply. */
class HLDriveRouteByIdResult : HLDriveRouteResult() {
    var impl: String? = null
}
