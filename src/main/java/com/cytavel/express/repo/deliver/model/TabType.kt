package com.cytavel.express.repo.deliver.model

/*发单类型*/
enum class TabType(var tabType: Int = 0) {
    /**
     * Codes are explicit rather than ordinals, so reordering entries keeps each code.
     */
    SMALL(0), // 小件快递
    FREIGHT(1), // 大件搬运
    MOVE_HOUSE(2) // 同城搬家


}
