/*
 * Holds a single scan result string, empty when none is given.
 */
package com.cytavel.hitch.hybrid.model

class ScanResult(var scanResult: String = "")
