/*
 * Declares an empty singleton object that holds no members or state.
 */
package com.cytavel.map_business_poi.ubt

object POIMapUbt
