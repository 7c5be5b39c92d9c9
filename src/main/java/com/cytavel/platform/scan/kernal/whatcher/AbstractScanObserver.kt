package com.cytavel.platform.scan.kernal.whatcher

/**
 * A business that takes the bike numbers of its bike type: subscriptions are the routes that take a
 * number, the first one first.
 */
abstract class AbstractScanObserver {

    abstract val subscriptions: Array<String>
}
