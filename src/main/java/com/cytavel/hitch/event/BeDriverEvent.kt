/*
 * Event carrying a picture URL and a clicked flag, defaulting to empty and false.
 */
package com.cytavel.hitch.event

class BeDriverEvent(
    var picUrl: String = "", // 图片
    var beDriverClicked: Boolean = false // 点击状态
)
