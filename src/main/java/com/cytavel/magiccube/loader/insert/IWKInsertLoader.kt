package com.cytavel.magiccube.loader.insert

import com.cytavel.magiccube.loader.WKLoaderParam

/**
 * Loads one card dialog; its listener hears the result.
 */
interface IWKInsertLoader {

    fun load(param: WKLoaderParam)
}
