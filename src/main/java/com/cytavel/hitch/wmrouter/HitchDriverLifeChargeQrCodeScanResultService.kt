package com.cytavel.hitch.wmrouter

import com.cytavel.platform.scan.kernal.intes.IScanResultService

/**
 * The hitch driver life charge QR code scan result handler, registered under its class name.
 */
class HitchDriverLifeChargeQrCodeScanResultService : IScanResultService
