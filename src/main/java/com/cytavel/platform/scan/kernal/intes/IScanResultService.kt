package com.cytavel.platform.scan.kernal.intes

/**
 * A handler of a scan result, registered with the router by its class name; nothing in the tree calls a member of it.
 */
interface IScanResultService
