/*
 * Request codes that let `onActivityResult` tell the two result sources apart.
 */
package com.cytavel.middle.poi_bundle.search.presenter

const val REQUEST_SEARCH = 1000
const val REQUEST_FLUTTER_POI = 1001
