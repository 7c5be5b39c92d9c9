package com.cytavel.hitch.ubt.event

/**
 *  顺风车事件基类
 **/
open class HitchEvent
