/*
 * Extends the memberless loader interface with an Int property whose default getter returns 5
 * unless overridden.
 */
package com.cytavel.hb.web

interface HbExtraWebResourceLoader : HbWebResourceLoader{


    val defaultValue: Int
        get() = 5

}
