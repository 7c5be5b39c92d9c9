package com.cytavel.map.navigator.model

/**
 * 3D model data of the next junction.
 */
class HLModeCross(val picBuf1: ByteArray?)
