package com.cytavel.middle.securitycenter.horizontal.widget

/** The landscape pages play a capture in the driver-auth video view, which the tree has already. */
typealias FixedTextureVideoView = com.alnovel.business.driverauth.camera.FixedTextureVideoView
