package com.cytavel.ebike.vvm.vmcommon

/**
 * Empty interface that declares no members for implementers to provide.
 */
interface ViewModelCallBackListener {

}
