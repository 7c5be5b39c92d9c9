// Stand-in for the JSON Patch library relocated under com.cytavel.jsonpatch (not served in this
// form, over Jackson 1): the leniency flags that JsonPatch.apply takes.
package com.cytavel.jsonpatch;

public enum CompatibilityFlags {
    /** An add or replace without a value sets null. */
    MISSING_VALUES_AS_NULLS,
    /** Removing an array index that is not there does nothing. */
    REMOVE_NONE_EXISTING_ARRAY_ELEMENT,
    /** A replace whose target is missing adds it. */
    ALLOW_MISSING_TARGET_OBJECT_ON_REPLACE
}
