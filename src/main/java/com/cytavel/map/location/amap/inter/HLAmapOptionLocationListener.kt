/*
 * A LocationListener that can also supply a BusinessOption, or null.
 */
package com.cytavel.map.location.amap.inter

import com.cytavel.map.location.amap.model.BusinessOption

interface HLAmapOptionLocationListener:LocationListener {
    fun getBusinessOption():BusinessOption?
}
