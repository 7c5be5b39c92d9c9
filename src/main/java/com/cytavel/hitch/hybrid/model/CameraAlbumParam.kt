/*
 * Lists the requested source types from JSON, empty by default; unknown fields are ignored.
 */
package com.cytavel.hitch.hybrid.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class CameraAlbumParam(var sourceType: ArrayList<String> = arrayListOf())
