/*
 * Bounded first-in-first-out queue backed by a CopyOnWriteArrayList. add appends at the tail until
 * the list reaches the capacity given at construction, and later adds are dropped without notice.
 * remove takes elements off the head. A separate counter mirrors the list length for getSize, and
 * it stays in step only while elements go through add, remove and clear. Each mutator returns the
 * queue itself, so calls can be chained.
 */
package com.cytavel.map.location.correction.inter

import java.util.concurrent.CopyOnWriteArrayList

class ArrayQueue<E>(@Transient val initialCapacity: Int): Queue<E> {



    //已经添加数据的个数
    @Transient
    private var count = 0

    //将CopyOnWriteArrayList作为Queue的容器
    private var array = CopyOnWriteArrayList<E>()

    //容量初始化为队列的 initialCapacity
    @Transient
    private var fullsize = initialCapacity


    /**
     * 向队列尾部添加元素，队列已满时不添加
     */
    override fun add(e: E): ArrayQueue<E> {

        // Compares the real list size, not count, against the capacity: with capacity 3 a fourth
        // add stores nothing, and a capacity of 0 rejects every add.
        if (fullsize == array.size)
            return this
        else {
            count++
            array.add(e)
        }
        return this
    }

    /**
     * 清空队列内的元素
     */
    override fun clear() {
        array.clear()
        count = 0
    }

    /**
     * 返回头部元素 返回元素 为空队列时 返回Null
     */
    override fun element(): E? {
        if (isEmpty()) {
            return null;
        } else {
            return array.first()
        }
    }

    /**
     * 判断队列是否为空
     */
    override fun isEmpty(): Boolean {
        return array.isEmpty()
    }

    /**
     * 判断队列是否已经装满
     */
    override fun isFull(): Boolean {
        return array.size == fullsize
    }

    /**
     * 获取队列里面最末端的数据
     */
    fun last(): E? {
        if (isEmpty()) {
            return null
        } else {
            return array.last()
        }
    }

    /**
     * 删除头元素 如果是空队列 直接返回队列对象
     */
    override fun remove(): ArrayQueue<E> {

        if (count == 0 || array.isEmpty())
            return this
        else {
            count--
            array.removeAt(0)
            return this
        }
    }

    /**
     * 获取队列的长度
     */
    override fun getSize(): Int {
        return this.count
    }

    /**
     * 获取队列的容量大小
     */
    fun getCapacity(): Int {
        // Returns the constructor value; fullsize is never reassigned, so this always equals the
        // add limit.
        return this.initialCapacity
    }

    /**
     * 获取List容器
     */
    fun getList(): CopyOnWriteArrayList<E> {
        // Returns the live backing list, not a copy, so adding or removing through it skips the
        // capacity check and leaves getSize unchanged.
        return array
    }

    /**
     * Renders three elements as "Queue：front [1,2,3] tail" and an empty queue as "Queue：front []
     * tail".
     */
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("Queue：")
        builder.append("front [")
        if (!array.isEmpty()) {
            for (o in array) {
                builder.append(o).append(",")
            }
            //删除最后的逗号
            builder.deleteCharAt(builder.length - 1)
        }
        builder.append("] tail")
        return builder.toString()
    }

}
