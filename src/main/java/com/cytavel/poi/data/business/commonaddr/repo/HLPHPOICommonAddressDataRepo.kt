/*
 * Keeps a user's home address, company address and up to ten collected addresses either in local
 * storage or on a server, depending on a cloud flag read from the server. Callers first use
 * getCommonAddressesAndSyncStatus to learn that flag, then pass it back to the add, change and
 * delete methods. In cloud mode each edit goes to the server first, and local storage is changed
 * only after the server reports success. Otherwise only local storage is used. Type codes 1, 2 and
 * 4 select home, company and the collected list in every branch.
 */
package com.cytavel.poi.data.business.commonaddr.repo

import android.content.Context
import com.cytavel.biztoolkit.basis.obj.string.hasText
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.poi.data.business.commonaddr.model.AddFrequentAddressReq
import com.cytavel.poi.data.business.commonaddr.model.BatchUploadAddressRequest
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressItem
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity
import com.cytavel.poi.data.business.commonaddr.model.DelAddressReq
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressCloudReq
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressGreyResult
import com.cytavel.poi.data.business.commonaddr.model.FrequentAddressReq
import com.cytavel.poi.data.business.commonaddr.model.HomeCompanyAddressItem
import com.cytavel.servicepoi.model.HLPHPOICommonAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddressResult

class HLPHPOICommonAddressDataRepo(context: Context) {

    companion object {
        /**
         * Applies only to the local add path. In cloud mode no count check is made here.
         */
        private const val maxCollectCount = 10
        private const val limitReachedMessage = "收藏点个数已达上限"
        private const val duplicateMessage = "收藏点已存在"
    }

    /**
     * NONE mode takes no lock, so the first access to this and to localStorage should not come
     * from two threads at once.
     */
    private val netRepo by lazy(LazyThreadSafetyMode.NONE) { HLPHPOICommonAddressNetRepo() }

    private val localStorage by lazy(LazyThreadSafetyMode.NONE) { CommonAddressLocalStorageRepo(context) }

    /**
     * Returns (success, message to show). For type 4 the limit is checked before duplicates, so a
     * list already holding 10 items reports the limit even if the new item is also a duplicate. An
     * unknown type returns (false, null), which leaves the caller with no message.
     */
    private fun addLocalAddress(addressType: Int, address: HLPHPOICommonAddress): Pair<Boolean, String?> {
        when (addressType) {
            1 -> {
                localStorage.saveHomeAddress(address)
                return Pair(true, null)
            }

            2 -> {
                localStorage.saveCompanyAddress(address)
                return Pair(true, null)
            }

            4 -> {
                val addresses = localStorage.getCommonAddresses()

                if (!addresses.isNullOrEmpty() && addresses.size >= maxCollectCount) {
                    return Pair(false, limitReachedMessage)
                } else if (isDuplicateAddress(address, addresses)) {
                    return Pair(false, duplicateMessage)
                }
                localStorage.addCommonAddress(address)
                return Pair(true, null)
            }
        }
        return Pair(false, null)
    }

    private fun updateLocalAddress(
        addressType: Int,
        addressRvEntity: CommonAddressRvEntity,
        address: HLPHPOICommonAddress,
    ) {
        when (addressType) {
            1 -> {
                localStorage.saveHomeAddress(address)
            }

            2 -> {
                localStorage.saveCompanyAddress(address)
            }

            4 -> {
                val oldAddress = (addressRvEntity as? CommonAddressItem)
                    ?.originModel
                    ?: return
                // Mutates the caller's address so the replacement keeps the stored item's id. A
                // non-CommonAddressItem entity or a missing originModel makes the type-4 update a
                // silent no-op.
                address.id = oldAddress.id
                localStorage.replaceCommonAddress(oldAddress, address)
            }
        }
    }

    private fun removeLocalAddress(addressRvEntity: CommonAddressRvEntity) {
        when (addressRvEntity) {
            is HomeCompanyAddressItem -> {
                when (addressRvEntity.commonAddressType) {
                    1 -> {
                        // Home and company are cleared by saving null. Any other commonAddressType
                        // is ignored.
                        localStorage.saveHomeAddress(null)
                    }

                    2 -> {
                        localStorage.saveCompanyAddress(null)
                    }
                }
            }

            is CommonAddressItem -> {
                val commonAddress = addressRvEntity.originModel
                if (commonAddress != null) {
                    localStorage.removeCommonAddress(commonAddress)
                }
            }
        }
    }

    private fun isDuplicateAddress(address: HLPHPOICommonAddress, addresses: List<HLPHPOICommonAddress>?): Boolean {
        addresses?.forEach {
            // Only poiId is compared. Addresses without poiId text never count as duplicates, so
            // they can be added repeatedly.
            if (address.poiId.hasText() && it.poiId.hasText() && address.poiId == it.poiId) {
                return true
            }
        }
        return false
    }

    private fun getLocalResult(): HLPHPOICommonAddressResult? {
        val localHomeAddress = localStorage.getHomeAddress()
        val localCompanyAddress = localStorage.getCompanyAddress()
        val localCollectedAddresses = localStorage.getCommonAddresses()
        // Null is returned only when all three slots are null. An empty stored list still counts
        // as local data and so blocks the server fallback in getCommonAddressesAndSyncStatus.
        return if (localHomeAddress != null
            || localCompanyAddress != null
            || localCollectedAddresses != null
        ) {
            HLPHPOICommonAddressResult().apply {
                homeAddress = localHomeAddress
                companyAddress = localCompanyAddress
                collectedAddressList = localCollectedAddresses
            }
        } else null
    }

    private suspend fun getCloudResult(): Boolean {
        val response = queryCloudUploadFlag()
        // A failed request or missing data yields false, so a network error makes the caller treat
        // the addresses as local-only.
        return if (response.isSuccess) response.data?.isUploadAddress == true else false
    }

    private suspend fun getServerAddresses(): HLPHPOICommonAddressResult? {
        val response = netRepo.getFrequentAddresses(
            FrequentAddressReq()
        )
        return if (response.isSuccess) response.data else null
    }

    private suspend fun fetchAndSaveAddresses(): HLPHPOICommonAddressResult? {
        val addresses = getServerAddresses()
        if (addresses != null) {
            // Overwrites all three local slots with whatever the server sent, including nulls, so
            // local storage mirrors the server.
            saveToLocal(addresses, listOf(1, 2, 4))
        }
        return addresses
    }

    suspend fun batchUploadAddress(
        result: HLPHPOICommonAddressResult,
        changedAddressTypes: List<Int>,
    ): Boolean {
        // Server-side type codes: collected addresses (4) are sent as "3"
        val types = changedAddressTypes.mapNotNull { type ->
            val addressType = when (type) {
                1 -> "1"
                2 -> "2"
                4 -> "3"
                else -> return@mapNotNull null
            }
            addressType
        }

        val batchUploadAddressRequest = BatchUploadAddressRequest(
            homeAddress = result.homeAddress,
            companyAddress = result.companyAddress,
            collectionAddress = result.collectedAddressList,
            addressTypeList = types,
        )
        // Only the success flag is reported. The response body is discarded.
        return netRepo.batchUploadAddress(batchUploadAddressRequest).isSuccess
    }

    suspend fun getCommonAddressesAndSyncStatus(): Pair<Boolean, HLPHPOICommonAddressResult?> {
        val uploadToCloud = getCloudResult()
        // With the flag false, local data wins if any slot is stored, and the server is queried
        // only when storage is entirely empty. Example: flag false, no local data, server returns
        // a result, which is then saved and returned with false.
        val result = if (uploadToCloud) {
            fetchAndSaveAddresses()
        } else {
            getLocalResult() ?: fetchAndSaveAddresses()
        }
        return Pair(uploadToCloud, result)
    }

    suspend fun changeCommonAddress(
        uploadToCloud: Boolean,
        addressType: Int,
        addressRvEntity: CommonAddressRvEntity,
        address: HLPHPOICommonAddress,
    ): HLPHPOICommonAddressResult? {
        if (uploadToCloud) {
            val frequentAddressReq = when (addressType) {
                1, 2 -> {
                    AddFrequentAddressReq(
                        addressType = addressType,
                        address = address
                    )
                }

                4 -> {
                    AddFrequentAddressReq(
                        addressType = addressType,
                        id = (addressRvEntity as? CommonAddressItem)
                            ?.originModel
                            ?.id,
                        address = address
                    )
                }

                else -> return null
            }
            val cloudResponse = netRepo.addFrequentAddress(frequentAddressReq)
            return if (cloudResponse.isSuccess) {
                // Local storage is updated from the edited address. The freshly fetched server
                // result is returned but not saved locally.
                updateLocalAddress(addressType, addressRvEntity, address)
                getServerAddresses()
            } else null
        } else {
            updateLocalAddress(addressType, addressRvEntity, address)
            return getLocalResult()
        }
    }

    suspend fun addCommonAddress(
        uploadToCloud: Boolean,
        addressType: Int,
        address: HLPHPOICommonAddress,
    ): Triple<Boolean, HLPHPOICommonAddressResult?, String?> {
        if (uploadToCloud) {
            val frequentAddressReq = AddFrequentAddressReq(
                addressType = addressType,
                address = address
            )
            val cloudResponse = netRepo.addFrequentAddress(frequentAddressReq)
            return if (cloudResponse.isSuccess) {
                val addresses = fetchAndSaveAddresses()
                Triple(true, addresses, null)
            } else {
                // The server's message is passed through for the caller to show, matching the
                // toast message returned by the local path.
                Triple(false, null, cloudResponse.msg)
            }
        } else {
            val (isSuccess, toastMsg) = addLocalAddress(addressType, address)
            return if (isSuccess) {
                Triple(true, getLocalResult(), null)
            } else {
                Triple(false, null, toastMsg)
            }
        }
    }

    suspend fun deleteCommonAddress(uploadToCloud: Boolean, addressRvEntity: CommonAddressRvEntity): Boolean {
        // Only these two entity kinds carry an originModel. Anything else, or a null originModel,
        // returns false before any storage or network work.
        val address = when (addressRvEntity) {
            is HomeCompanyAddressItem -> {
                addressRvEntity.originModel
            }
            is CommonAddressItem -> {
                addressRvEntity.originModel
            }
            else -> null
        } ?: return false
        return if (uploadToCloud) {
            // A missing id is sent as an empty string. addressType is set only for home/company
            // items, and collected items are deleted by id alone.
            val response = netRepo.deleteAddress(DelAddressReq(address.id ?: "").apply {
                if (addressRvEntity is HomeCompanyAddressItem) addressType = addressRvEntity.commonAddressType
            })
            if (response.isSuccess) {
                removeLocalAddress(addressRvEntity)
                true
            } else false
        } else {
            removeLocalAddress(addressRvEntity)
            true
        }
    }

    /** Asks the server whether common addresses are kept in the cloud. */
    suspend fun queryCloudUploadFlag(): HiResponse<FrequentAddressGreyResult> =
        netRepo.getFrequentAddressGrey(FrequentAddressCloudReq())

    suspend fun setCloudUploadFlag(enable: Boolean): HiResponse<FrequentAddressGreyResult> {
        // Uses the same endpoint as queryCloudUploadFlag, but with a request built from 2 and
        // enable instead of the default request. It does not move or clear any local data.
        val response = netRepo.getFrequentAddressGrey(FrequentAddressCloudReq(2, enable))
        return response
    }

    fun saveToLocal(
        data: HLPHPOICommonAddressResult,
        addressTypeList: List<Int>,
    ) {
        // Only the listed types are written, and other slots keep their stored values. A null
        // field in data clears that slot.
        addressTypeList.forEach { type ->
            when (type) {
                1 -> {
                    localStorage.saveHomeAddress(data.homeAddress)
                }

                2 -> {
                    localStorage.saveCompanyAddress(data.companyAddress)
                }

                4 -> {
                    localStorage.saveCommonAddresses(data.collectedAddressList)
                }
            }
        }
    }

    suspend fun uploadCurrentAddresses(): Boolean {
        val currentStates = getLocalResult()
        // With nothing stored, an empty result is still uploaded for all three types.
        return batchUploadAddress(
            result = currentStates ?: HLPHPOICommonAddressResult(),
            changedAddressTypes = listOf(
                1,
                2,
                4
            )
        )
    }
}
