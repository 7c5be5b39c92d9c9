/*
 * Contract for a capacity-limited first-in-first-out queue whose add and remove return the
 * ArrayQueue implementation, so calls can be chained.
 */
package com.cytavel.map.location.correction.inter

interface Queue<E> {


    /**
     * 添加指定的元素到队列的末端
     */
    fun add(e: E): ArrayQueue<E>


    /**
     * 清空队列
     */
    fun clear()


    /**
     * 获取队列的第一个元素，不移除，队列为空时返回null
     */
    fun element(): E?


    /**
     * 判断队列是否为空
     */
    fun isEmpty(): Boolean

    /**
     * 判断队列是否已满
     */
    fun isFull(): Boolean

    /**
     * 获取队列元素个数
     */
    fun getSize(): Int

    /**
     * 移除队列头部的元素，返回队列本身
     */
    fun remove(): ArrayQueue<E>
}
