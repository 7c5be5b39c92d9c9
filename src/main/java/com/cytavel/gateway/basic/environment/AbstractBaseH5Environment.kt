package com.cytavel.gateway.basic.environment

/**
 * The h5 pages of one module (named by its package) in the environment flavor.
 */
abstract class AbstractBaseH5Environment(val packageName: String, val flavor: String) {
    abstract fun getH5Url(): String
}
