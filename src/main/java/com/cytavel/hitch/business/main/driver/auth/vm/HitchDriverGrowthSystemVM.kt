/*
 * Exposes the driver growth-system alert config through LiveData when a logged-in, online driver
 * has not yet seen the online tips. The check runs on creation and can be rerun, and
 * markOnlineTipsShown sets the stored flag that stops later checks from publishing.
 */
package com.cytavel.hitch.business.main.driver.auth.vm

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.vehicle.configdata.model.entity.DriverGrowthSystemAlertConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 展示成长体系弹窗
 */
class HitchDriverGrowthSystemVM(application: Application): AndroidViewModel(application) {

    private val _data by lazy { MutableLiveData<DriverGrowthSystemAlertConfig>() }
    /**
     * distinctUntilChanged stops a rerun check that posts an equal config, by equals, from
     * notifying observers twice.
     */
    val alertConfig: LiveData<DriverGrowthSystemAlertConfig> =
        _data.distinctUntilChanged()

    init {
        checkOnlineTipsDialog()
    }

    private suspend fun isLogin(): Boolean {
        return try {
            // The token read runs on the IO dispatcher, and any exception counts as logged out.
            withContext(Dispatchers.IO) {
                !TextUtils.isEmpty(DBAccessor.getInstance().userDBAccessor.getToken())
            }
        } catch (e: Throwable) {
            false
        }
    }

    fun checkOnlineTipsDialog() {
        viewModelScope.launch {
            if (!isLogin()) return@launch

            if (HitchSp.getDriverSp().isDriverOnline() && !HitchSp.getTipsSp().isOnlineTipsShown()) {
                MainConfigMgr.getConfig(getApplication<Application>())?.let {
                    it.driverGrowthSystemAlertConfig?.let { config ->
                        if (!TextUtils.isEmpty(config.styleUrl)) {
                            // Setting value directly works because viewModelScope resumes on the
                            // main thread after the IO read.
                            _data.value = config
                        }
                    }
                }
            }
        }
    }

    fun markOnlineTipsShown() {
        HitchSp.getTipsSp().setOnlineTipsShown(true)
    }
}
