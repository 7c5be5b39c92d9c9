/*
 * Wraps a mutable list of TakeMultiTask items that starts as a new empty ArrayList.
 */
package com.cytavel.hitch.business.model.model.entity

class TakeMultiTaskResult constructor(var taskList: MutableList<TakeMultiTask> = ArrayList())
