package com.cytavel.map.location.tencent.config

/** A Tencent request for one fix (Single) or for continuous fixes (Updating). */
enum class HLMapLocationType { Single, Updating }
