/*
 * Holds a promo request made of a data map, a scene and a sub-scene, which Builder.build checks
 * before construction. Callers either chain the Builder setters or pass a block to create, which
 * applies the block to a new Builder and then builds it. A null data map, or an empty scene or
 * sub-scene, throws IllegalArgumentException. styleUrl is the toString of the "styleUrl" entry in
 * data, or null when that entry is absent.
 */
package com.cytavel.promo.bases

/**
 * Calling this constructor directly skips the checks in build; unset fields then fall back to an
 * empty map or empty strings.
 */
class HBPromoReq constructor(builder: Builder) {

    /**
     * 数据
     */
    val data = builder.data ?: hashMapOf()

    /**
     * 场景值
     */
    val scene = builder.scene ?: ""

    /**
     * 子场景
     */
    val subScene = builder.subScene ?: ""

    /**
     * 样式配置地址
     */
    val styleUrl: String? = builder.data?.get("styleUrl")?.toString()


    class Builder {
        internal var scene: String? = null
            private set
        internal var data: HashMap<String, Any>? = null
            private set
        internal var subScene: String? = null
            private set

        fun setScene(scene: String): Builder {
            this.scene = scene
            return this
        }

        fun setData(data: HashMap<String, Any>): Builder {
            this.data = data
            return this
        }

        fun setSubScene(subScene: String): Builder {
            this.subScene = subScene
            return this
        }

        fun build(): HBPromoReq {
            // The checks run in this order, so a builder with nothing set reports the missing data
            // first.
            if (null == data) throw IllegalArgumentException("data 不能是 null")
            if (scene.isNullOrEmpty()) throw IllegalArgumentException("scene 不能是 null")
            if (subScene.isNullOrEmpty()) throw IllegalArgumentException("subScene 不能是 null")
            return HBPromoReq(this)
        }
    }

    companion object {


        /**
         * 创建请求参数
         */
        fun create(block: Builder.() -> Unit): HBPromoReq {
            val builder = Builder()
            // The block runs with the builder as its receiver, so create { setScene("a");
            // setSubScene("b"); setData(hashMapOf()) } passes all three checks.
            block(builder)
            return builder.build()
        }
    }
}
