/*
 * Models one JSON Patch operation as op, path, optional from and value; every field has a default,
 * so each may be left out.
 */
package com.teldatro.cti.pagestate.jsonpatch

/**
 * {"op": "xxx", path: "yyy", from: "zzz", value: {}}
 */
internal data class JsonPatchOp(val op: String = "",
                                val path: String = "",
                                val from: String? = null,
                                val value: Any? = null) {

    /**
     * String constants to set or compare the op field against, one per listed operation kind.
     */
    companion object {
        const val PATCH_OP_ADD = "add"
        const val PATCH_OP_COPY = "copy"
        const val PATCH_OP_MOVE = "move"
        const val PATCH_OP_REMOVE = "remove"
        const val PATCH_OP_REPLACE = "replace"
    }
}
