package com.cytavel.routerprotocol.service.homepage

/** Category under which the homepage platform points are tracked. */
fun platformPointName(): String = "platform"

/** Page that the homepage platform events belong to. */
fun platformPageName(): String = "app_home_new"
