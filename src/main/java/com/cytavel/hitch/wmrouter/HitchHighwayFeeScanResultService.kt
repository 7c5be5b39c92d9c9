package com.cytavel.hitch.wmrouter

import com.cytavel.platform.scan.kernal.intes.IScanResultService

/**
 * The hitch highway fee scan result handler, registered under its class name.
 */
class HitchHighwayFeeScanResultService : IScanResultService
