package com.cytavel.hitch.business.im.call.cti

import com.teldatro.cti.annotation.ICTIEventTarget

/**
 * The IM's common CTI event target, registered under the alias "ImCommonFunction".
 */
class ImCTICommonTarget : ICTIEventTarget
