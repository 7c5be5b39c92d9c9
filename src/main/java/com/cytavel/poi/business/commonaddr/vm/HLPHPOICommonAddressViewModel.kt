/*
 * Turns user actions on the common-address screen into repository calls and UI state. handleAction
 * sends each action to one handler, which either emits a one-shot event (open search, action
 * sheet, retain dialog, toast, completed selection) or launches a coroutine on viewModelScope that
 * calls HLPHPOICommonAddressDataRepo and republishes the list. Only publishList builds the list
 * from scratch, in a fixed order: optional cloud-sync switch, home, company, then a favorites
 * title and the collected addresses. updateCloudSyncItem and removeOrResetEntity edit that list in
 * place and depend on this order. The flags cloudSyncEnabled and cloudUploaded are shared by all
 * handlers: they decide whether the switch slot exists and whether repo writes ask for an upload.
 */
package com.cytavel.poi.business.commonaddr.vm

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.poi.business.commonaddr.ui.action.HLPHPOICommonAddressUIAction
import com.cytavel.poi.business.commonaddr.ui.event.HLPHPOICommonAddressUISingleEvent
import com.cytavel.poi.business.commonaddr.ui.state.HLPHPOICommonAddressUIState
import com.cytavel.poi.business.model.toCommonAddress
import com.cytavel.poi.data.business.commonaddr.model.CloudSyncItem
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressItem
import com.cytavel.poi.data.business.commonaddr.model.CommonAddressRvEntity
import com.cytavel.poi.data.business.commonaddr.model.FavTitleItem
import com.cytavel.poi.data.business.commonaddr.model.HomeCompanyAddressItem
import com.cytavel.poi.data.business.commonaddr.repo.HLPHPOICommonAddressDataRepo
import com.cytavel.servicepoi.model.HLPHPOICommonAddress
import com.cytavel.servicepoi.model.HLPHPOICommonAddressResult
import kotlinx.coroutines.launch

/**
 * Coordinates the common-address screen state exposed to the view layer and talks to the data repo.
 */
class HLPHPOICommonAddressViewModel(application: Application) :
    MVIAndroidViewModel<HLPHPOICommonAddressUIState, HLPHPOICommonAddressUIAction, HLPHPOICommonAddressUISingleEvent>(
        application
    ) {
    // Whether list[0] holds the cloud-sync switch entity (false = no sync slot)
    private var cloudSyncEnabled = true

    // Whether addresses are uploaded to the cloud
    private var cloudUploaded = false

    /**
     * Created on first use with LazyThreadSafetyMode.NONE, so its initialization is not
     * synchronized between threads.
     */
    private val dataRepo by lazy(LazyThreadSafetyMode.NONE) {
        HLPHPOICommonAddressDataRepo(application)
    }

    override fun createInitialUiState(): HLPHPOICommonAddressUIState {
        return HLPHPOICommonAddressUIState()
    }

    /**
     * Each action type maps to exactly one handler; the handlers do not call one another except
     * through the shared state and the private helpers below.
     */
    override fun handleAction(action: HLPHPOICommonAddressUIAction) {
        when (action) {
            is HLPHPOICommonAddressUIAction.CloudSyncSwitchCheckedAction -> {
                handleCloudSyncSwitchChecked(action)
            }

            is HLPHPOICommonAddressUIAction.TurnoffCloudSyncConfirmAction -> {
                handleTurnoffCloudSync(action)
            }

            is HLPHPOICommonAddressUIAction.AddCommonAddressButtonClickAction -> {
                handleAddCommonAddress()
            }

            is HLPHPOICommonAddressUIAction.ItemMoreActionClickAction -> {
                handleItemMoreActionClick(action)
            }

            is HLPHPOICommonAddressUIAction.ModifyAddressClickAction -> {
                handleModifyAddress(action)
            }

            is HLPHPOICommonAddressUIAction.DeleteAddressClickAction -> {
                handleDeleteAddress(action)
            }

            is HLPHPOICommonAddressUIAction.ClickItemAction -> {
                handleClickItem(action)
            }

            is HLPHPOICommonAddressUIAction.RvOverlappedAction -> {
                handleRvOverlapped(action)
            }

            is HLPHPOICommonAddressUIAction.AddAddressAction -> {
                handleAddAddress(action)
            }

            is HLPHPOICommonAddressUIAction.ChangeAddressAction -> {
                handleChangeAddress(action)
            }

            is HLPHPOICommonAddressUIAction.ListInitAction -> {
                handleListInit()
            }
        }
    }

    /**
     * Moves the switch item to the requested value before anything is confirmed. setCloudSync
     * reverts it if the request fails or is rejected. Because retainDialogAllowed returns true,
     * turning the switch off always shows the retain dialog first, and the dialog answer comes
     * back as TurnoffCloudSyncConfirmAction.
     */
    private fun handleCloudSyncSwitchChecked(action: HLPHPOICommonAddressUIAction.CloudSyncSwitchCheckedAction) {
        updateCloudSyncItem(action.syncOn)
        if (action.syncOn || !retainDialogAllowed()) {
            setCloudSync(action.syncOn)
        } else {
            submitSingleEvent(HLPHPOICommonAddressUISingleEvent.ShowRetainCloudSyncDialogEvent)
        }
    }

    /**
     * Handles the retain dialog answer. syncOn true means the user kept sync, so the switch that
     * was moved to off is put back on without a request. False means the user confirmed, and the
     * turn-off request is sent.
     */
    private fun handleTurnoffCloudSync(action: HLPHPOICommonAddressUIAction.TurnoffCloudSyncConfirmAction) {
        if (action.syncOn) {
            updateCloudSyncItem(true)
        } else {
            setCloudSync(false)
        }
    }

    private fun handleAddCommonAddress() {
        submitSingleEvent(
            HLPHPOICommonAddressUISingleEvent.OpenSearchActivityEvent(
                addressType = 4
            )
        )
    }

    private fun handleItemMoreActionClick(action: HLPHPOICommonAddressUIAction.ItemMoreActionClickAction) {
        submitSingleEvent(
            HLPHPOICommonAddressUISingleEvent.ShowCommonAddressActionSheetEvent(
                action.address,
                action.ubtPosition
            )
        )
    }

    private fun handleModifyAddress(action: HLPHPOICommonAddressUIAction.ModifyAddressClickAction) {
        // Home and company items carry their own type (1 for home, 2 for company, as set in the
        // item builders). Collected addresses use 4, the same type used when adding a new one. Any
        // other entity, such as the title or the switch, is ignored.
        val type = when (val address = action.address) {
            is HomeCompanyAddressItem -> address.commonAddressType
            is CommonAddressItem -> 4
            else -> return
        }
        submitSingleEvent(
            HLPHPOICommonAddressUISingleEvent.OpenSearchActivityEvent(
                addressType = type,
                isModify = true
            )
        )
    }

    private fun handleDeleteAddress(action: HLPHPOICommonAddressUIAction.DeleteAddressClickAction) {
        viewModelScope.launch {
            // canUseCloudSync decides whether the repo is asked to upload the deletion. The list
            // is only changed when the repo reports success, so a failed delete leaves the row
            // visible.
            val deleted = dataRepo.deleteCommonAddress(
                uploadToCloud = canUseCloudSync(),
                addressRvEntity = action.address
            )
            if (deleted) {
                removeOrResetEntity(action.address)
            }
        }
    }

    /**
     * An item holding an address model completes the selection with that model. A home or company
     * placeholder with no model opens search for its type instead. Anything else, such as a
     * collected item with no model, the title or the switch, does nothing.
     */
    private fun handleClickItem(action: HLPHPOICommonAddressUIAction.ClickItemAction) {
        val selectedAddress = action.address.originAddressModel()
        if (selectedAddress != null) {
            submitSingleEvent(
                HLPHPOICommonAddressUISingleEvent.CompleteSelectAddressEvent(
                    selectedAddress
                )
            )
            return
        }
        val emptyAddress = action.address as? HomeCompanyAddressItem ?: return
        submitSingleEvent(
            HLPHPOICommonAddressUISingleEvent.OpenSearchActivityEvent(
                addressType = emptyAddress.commonAddressType
            )
        )
    }

    private fun handleRvOverlapped(action: HLPHPOICommonAddressUIAction.RvOverlappedAction) {
        val currentState = uiState.value ?: return
        // Skips setUiState when the flag already matches, so repeated overlap callbacks with the
        // same value publish no new state.
        if (currentState.addButtonFloat == action.overlapped) {
            return
        }
        setUiState(currentState.copy(addButtonFloat = action.overlapped))
    }

    private fun handleAddAddress(action: HLPHPOICommonAddressUIAction.AddAddressAction) {
        viewModelScope.launch {
            val result = dataRepo.addCommonAddress(
                uploadToCloud = canUseCloudSync(),
                addressType = action.addressType,
                address = action.address.toCommonAddress()
            )
            // result.second holds the updated address result and result.third a message. The list
            // is refreshed only when second is present. Otherwise the message, if any, is shown as
            // a toast, and the list stays unchanged.
            result.second?.let { updatedList ->
                applyResult(updatedList)
            } ?: run {
                result.third?.let { msg ->
                    submitSingleEvent(HLPHPOICommonAddressUISingleEvent.ToastSingleEvent(msg))
                }
            }
        }
    }

    private fun handleChangeAddress(action: HLPHPOICommonAddressUIAction.ChangeAddressAction) {
        viewModelScope.launch {
            // A null return from the repo leaves the list as it is, and no message is shown.
            dataRepo.changeCommonAddress(
                uploadToCloud = canUseCloudSync(),
                addressType = action.addressType,
                addressRvEntity = action.oldAddress,
                address = action.newAddress.toCommonAddress()
            )?.let { updatedList ->
                applyResult(updatedList)
            }
        }
    }

    private fun handleListInit() {
        viewModelScope.launch {
            // The first value becomes cloudUploaded before applyResult runs, so the switch item
            // built in publishList shows the fetched state.
            val (uploaded, result) = dataRepo.getCommonAddressesAndSyncStatus()
            cloudUploaded = uploaded
            applyResult(result)
        }
    }

    /**
     * Sends the flag to the repo, then keeps the local state in line with the answer. On success
     * cloudUploaded takes the server value. On rejection or an exception the switch item is set
     * back to the opposite value. Only a confirmed turn-on goes on to upload the current addresses
     * and reload the list. A confirmed turn-off stops there, because the switch already shows off.
     */
    private fun setCloudSync(syncOn: Boolean) {
        viewModelScope.launch {
            var confirmed = false
            try {
                val response = dataRepo.setCloudUploadFlag(syncOn)
                confirmed = response.isSuccess
                if (confirmed) {
                    // A missing data object counts as not uploaded.
                    cloudUploaded = response.data?.isUploadAddress == true
                } else {
                    updateCloudSyncItem(!syncOn)
                }
            } catch (e: Exception) {
                // request failed: revert the switch item in current state
                updateCloudSyncItem(!syncOn)
            }
            if (!syncOn || !confirmed) {
                return@launch
            }
            // sync was turned on: run the repo's upload step before reloading the list
            if (!dataRepo.uploadCurrentAddresses()) {
                return@launch
            }
            // Only the address result of the pair is used here; cloudUploaded was already set from
            // the flag response.
            dataRepo.getCommonAddressesAndSyncStatus().second?.let { refreshedList ->
                applyResult(refreshedList)
            }
        }
    }

    /**
     * A null result, or null fields inside it, produce home and company placeholders and an empty
     * collected list. The list still shows its fixed rows.
     */
    private fun applyResult(result: HLPHPOICommonAddressResult?) {
        val homeItem = homeAddressItemFrom(result?.homeAddress)
        val companyItem = companyAddressItemFrom(result?.companyAddress)
        val addressList = commonAddressItemsFrom(result?.collectedAddressList)
        publishList(homeItem, companyItem, addressList)
    }

    private fun publishList(
        homeItem: HomeCompanyAddressItem,
        companyItem: HomeCompanyAddressItem,
        addressList: List<CommonAddressItem>
    ) {
        // Builds a new list on every call, so the old state list is never mutated.
        val list = mutableListOf<CommonAddressRvEntity>()
        // With the slot enabled the switch sits at index 0, which updateCloudSyncItem writes to
        // directly.
        if (cloudSyncEnabled) {
            list.add(CloudSyncItem(cloudSyncOn = cloudUploaded))
        }
        list.add(homeItem)
        list.add(companyItem)
        // The title row is added only when there is at least one collected address. For example,
        // [switch, home, company] has no title, while one collected address gives [switch, home,
        // company, title, address].
        if (addressList.isNotEmpty()) {
            list.add(FavTitleItem())
            list.addAll(addressList)
        }
        // If no state has been set yet, the built list is dropped.
        val currentState = uiState.value ?: return
        setUiState(currentState.copy(commonAddressList = list))
    }

    /**
     * Replaces index 0 with a new switch item and leaves the other rows as they are. This expects
     * the current list to be non-empty, with the switch slot first as publishList builds it.
     */
    private fun updateCloudSyncItem(isOn: Boolean) {
        val currentState = uiState.value ?: return
        val newList = currentState.commonAddressList.toMutableList()
        newList[0] = CloudSyncItem(cloudSyncOn = isOn)
        setUiState(currentState.copy(commonAddressList = newList))
    }

    /**
     * Matches rows by identity (===), so the entity must be the instance held in the current list.
     * An instance from an earlier list removes nothing from collected rows and returns early for
     * home or company rows.
     */
    private fun removeOrResetEntity(item: CommonAddressRvEntity) {
        val currentState = uiState.value ?: return
        val origin = currentState.commonAddressList
        val updated = mutableListOf<CommonAddressRvEntity>()
        // A collected address is removed from the list. A home or company row stays in place but
        // is reset to its placeholder.
        if (item is CommonAddressItem) {
            for (e in origin) {
                if (e !== item) {
                    updated.add(e)
                }
            }
            // only the favorites title is left at the end: drop it
            val shouldDne = cloudSyncEnabled && updated.size == 4 || updated.size == 3
            if (shouldDne) {
                updated.removeLast()
            }
        } else if (item is HomeCompanyAddressItem) {
            updated.addAll(origin)
            // The index is found again in the copy, so the reset row replaces the original at the
            // same position.
            val idx = updated.indexOfFirst { it === item }
            if (idx < 0) return
            val oldItem = updated[idx] as? HomeCompanyAddressItem ?: return
            val address =
                if (item.commonAddressType == 1) R.string.poi_set_home_address else R.string.poi_set_company_address
            // The reset row keeps its icon, label and type, and gets the same placeholder text and
            // grey color that homeAddressItemFrom or companyAddressItemFrom give an empty slot.
            // originModel is cleared, so a later click opens search instead of completing a
            // selection.
            updated[idx] = oldItem.copy(
                address = getApplication<Application>().getString(address),
                addressTextColor = R.color.poi_color_879099,
                showMoreAction = false,
                originModel = null
            )
        } else {
            return
        }
        setUiState(currentState.copy(commonAddressList = updated))
    }

    /**
     * A present address shows its short text in the dark color with the more-action enabled and
     * keeps the model for selection. A missing one shows the set-home prompt in grey with no
     * more-action. companyAddressItemFrom mirrors this with type 2.
     */
    private fun homeAddressItemFrom(homeAddress: HLPHPOICommonAddress?): HomeCompanyAddressItem {
        return HomeCompanyAddressItem().apply {
            iconId = R.drawable.poi_icon_home
            label = getApplication<Application>().getString(R.string.poi_home)
            commonAddressType = 1
            if (homeAddress != null) {
                address = homeAddress.shortAddr
                addressTextColor = R.color.poi_color_242629
                showMoreAction = true
                originModel = homeAddress
            } else {
                address =
                    getApplication<Application>().getString(R.string.poi_set_home_address)
                addressTextColor = R.color.poi_color_879099
                showMoreAction = false
            }
        }
    }

    private fun companyAddressItemFrom(companyAddress: HLPHPOICommonAddress?): HomeCompanyAddressItem {
        return HomeCompanyAddressItem().apply {
            iconId = R.drawable.poi_icon_company
            label = getApplication<Application>().getString(R.string.poi_company)
            commonAddressType = 2
            if (companyAddress != null) {
                address = companyAddress.shortAddr
                addressTextColor = R.color.poi_color_242629
                showMoreAction = true
                originModel = companyAddress
            } else {
                address =
                    getApplication<Application>().getString(R.string.poi_set_company_address)
                addressTextColor = R.color.poi_color_879099
                showMoreAction = false
            }
        }
    }

    /**
     * A null address leaves the item with its default field values.
     */
    private fun commonAddressItemFrom(collectedAddress: HLPHPOICommonAddress?): CommonAddressItem {
        return CommonAddressItem().apply {
            if (collectedAddress != null) {
                address = collectedAddress.shortAddr
                originModel = collectedAddress
            }
        }
    }

    /**
     * A null list gives an empty list, which makes publishList leave out the title row.
     */
    private fun commonAddressItemsFrom(list: List<HLPHPOICommonAddress>?): List<CommonAddressItem> {
        return list?.map { commonAddressItemFrom(it) } ?: emptyList()
    }

    /**
     * Writes ask for an upload when there is no sync slot, or when the addresses are already
     * uploaded. For example, with the slot shown and cloudUploaded false, this returns false, so
     * add, change and delete do not upload.
     */
    private fun canUseCloudSync(): Boolean {
        return !cloudSyncEnabled || cloudUploaded
    }

    /**
     * Whether the retain dialog is shown before cloud sync is turned off.
     */
    private fun retainDialogAllowed(): Boolean = true

    /**
     * Only home, company and collected rows can carry an address model. The switch and title rows
     * always give null.
     */
    private fun CommonAddressRvEntity.originAddressModel(): HLPHPOICommonAddress? {
        return when (this) {
            is HomeCompanyAddressItem -> originModel
            is CommonAddressItem -> originModel
            else -> null
        }
    }
}
