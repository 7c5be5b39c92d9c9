/*
 * Named ArrayList of CommonGrayEntity, giving the list its own class type.
 */
package com.cytavel.mapcommon.net.model

class CommonGrayResult : ArrayList<CommonGrayEntity>()
