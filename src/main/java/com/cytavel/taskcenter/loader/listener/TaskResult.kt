/*
 * An open subclass of BaseTaskResult that adds nothing; DSLTaskResult extends it.
 */
package com.cytavel.taskcenter.loader.listener

open class TaskResult(adapter: IResultAdapter) : BaseTaskResult(adapter) {
}
