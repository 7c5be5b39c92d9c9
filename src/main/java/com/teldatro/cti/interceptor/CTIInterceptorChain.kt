/*
 * Runs a list of interceptors in order, each receiving a copy of the chain positioned at the next
 * index.
 */
package com.teldatro.cti.interceptor

internal data class CTIInterceptorChain<T>(
    private val interceptors: List<Interceptor<T>>,
    private val index: Int,
    private val data: T
) : Chain<T> {

    override val input: T
        get() = data

    override fun proceed(value: T): T {
        // Past the last interceptor the value comes back unchanged.
        if (index >= interceptors.size) {
            return value
        }

        val chain = copy(index = index + 1, data = value)

        return interceptors[index].intercept(chain)
    }
}
