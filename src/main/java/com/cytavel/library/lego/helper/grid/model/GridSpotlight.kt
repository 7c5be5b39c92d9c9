package com.cytavel.library.lego.helper.grid.model

import java.io.Serializable

/** The highlighted words of a grid item (its spotlight), as the server sends them. */
class GridSpotlight : Serializable
