/*
 * Names the metric keys a MetricsInfo may hold. Each constant carries the exact string stored as
 * its map key and so sent in Request.metricsInfo. Renaming a constant is harmless, but changing
 * its string changes the wire key.
 */
package com.cytavel.middlemoped.absdk

enum class MetricsKeys(val key: String) {
    REQUEST_UNIQUE_ID("request_unique_id"),
    ERROR_CODE("error_code"),
    PLATFORM("platform"),
    AD_SOURCE("ad_source"),
    DEVICE_ID("device_id"),
    DRIVER_ID("driver_id"),
    TASK_ID("task_id"),
    LNG("lng"),
    LAT("lat"),
    GRID_ID("grid_id"),
    CITY_CODE("city_code"),
    PV_CITY("pv_city"),
    CITY_GUID("city_guid"),
    ORDER_ID("order_id"),
    ORDER_PRICE("order_price"),
    ALGORITHM_NAME("algorithm_name"),
    USER_FEATURE("user_feature"),
    TRAINING_FEATURE("training_feature"),
    /**
     * Twenty model-path slots, 0 through 19, whose strings spell the index in words: MODEL_PATH_0
     * maps to "model_path_zero", MODEL_PATH_19 to "model_path_nineteen".
     */
    MODEL_PATH_0("model_path_zero"),
    MODEL_PATH_1("model_path_one"),
    MODEL_PATH_2("model_path_two"),
    MODEL_PATH_3("model_path_three"),
    MODEL_PATH_4("model_path_four"),
    MODEL_PATH_5("model_path_five"),
    MODEL_PATH_6("model_path_six"),
    MODEL_PATH_7("model_path_seven"),
    MODEL_PATH_8("model_path_eight"),
    MODEL_PATH_9("model_path_nine"),
    MODEL_PATH_10("model_path_ten"),
    MODEL_PATH_11("model_path_eleven"),
    MODEL_PATH_12("model_path_twelve"),
    MODEL_PATH_13("model_path_thirteen"),
    MODEL_PATH_14("model_path_fourteen"),
    MODEL_PATH_15("model_path_fifteen"),
    MODEL_PATH_16("model_path_sixteen"),
    MODEL_PATH_17("model_path_seventeen"),
    MODEL_PATH_18("model_path_eighteen"),
    MODEL_PATH_19("model_path_nineteen"),
    /**
     * Twenty generic key slots follow the same pattern, e.g. KEY_12 maps to "key_twelve"; no
     * digits appear in these strings.
     */
    KEY_0("key_zero"),
    KEY_1("key_one"),
    KEY_2("key_two"),
    KEY_3("key_three"),
    KEY_4("key_four"),
    KEY_5("key_five"),
    KEY_6("key_six"),
    KEY_7("key_seven"),
    KEY_8("key_eight"),
    KEY_9("key_nine"),
    KEY_10("key_ten"),
    KEY_11("key_eleven"),
    KEY_12("key_twelve"),
    KEY_13("key_thirteen"),
    KEY_14("key_fourteen"),
    KEY_15("key_fifteen"),
    KEY_16("key_sixteen"),
    KEY_17("key_seventeen"),
    KEY_18("key_eighteen"),
    KEY_19("key_nineteen"),
}
