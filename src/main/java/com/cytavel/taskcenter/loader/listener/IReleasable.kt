/*
 * Anything holding resources that a caller frees through release.
 */
package com.cytavel.taskcenter.loader.listener

interface IReleasable {

    fun release()

}
