package com.cytavel.platform.accountinfo.utils.accountinfo

import android.os.Looper
import backend.StandInServer
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.platform.accountinfo.net.UserInfoNetClient
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo
import com.cytavel.platform.accountinfo.utils.accountinfo.listener.OnAccountInfoCheckListener
import com.cytavel.platform.accountinfo.utils.accountinfo.listener.OnAccountInfoLoadListener
import com.cytavel.platform.accountinfo.walletaccount.model.WalletAccountInfo
import com.cytavel.publicbundle.sp.SPHandle
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The account check and load that chain the account and wallet loaders, against the stand-in
 * backend, with the platform Retrofit that the start hands to UserInfoNetClient.
 */
@RunWith(RobolectricTestRunner::class)
class AccountInfoHelperTest {
    @get:Rule
    val answers = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer
    private val heard = mutableListOf<String>()

    @Before
    fun setUp() {
        server = StandInServer.start(answers.root)
        Fetch.init(app, Config().apply {
            authInfoProvider = object : AuthInfoProvider {
                override fun getUserId() = "u-1"
                override fun getDeviceId() = "device-1"
                override fun getAccessToken() = "tk-1"
            }
        })
        // The platform client an earlier test cached keeps that test's auth: build it again with this one's.
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
        UserInfoNetClient.setRetrofit(FetchManager.getInstance().loadBizType("platform"))
    }

    @After
    fun tearDown() = server.stop()

    private fun waitForAnswer() {
        val end = System.currentTimeMillis() + 30000
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private val check = object : OnAccountInfoCheckListener {
        override fun onCheckResult(userAccountInfo: UserAccountInfo?, walletAccountInfo: WalletAccountInfo?) {
            heard.add("check ${userAccountInfo?.accountStatus} ${walletAccountInfo?.accountBalance}")
        }
    }

    @Test
    fun theCheckAnswersWhatLoadedWhileTheLoadNeedsBoth() {
        // Neither answers: the check still reports, with nothing in it.
        AccountInfoHelper.checkAccountInfo(app, check)
        waitForAnswer()
        assertEquals(listOf("check null null"), heard)

        // The account answers but the wallet doesn't: the load fails with the wallet's code.
        heard.clear()
        SPHandle.getInstance(app, "sp_last_deposit_success").putString("order", "paid")
        File(answers.root, "user.account.basicInfo.json").writeText("""{"code":0,"data":{"accountStatus":0}}""")
        AccountInfoHelper.loadAccountInfo(app, object : OnAccountInfoLoadListener {
            override fun onAccountInfoLoaded(userAccountInfo: UserAccountInfo, walletAccountInfo: WalletAccountInfo) {
                heard.add("loaded")
            }

            override fun onAccountInfoLoadFailed(errCode: Int, errMessage: String?) {
                heard.add("failed $errCode")
            }
        })
        waitForAnswer()
        assertEquals(listOf("failed -10001"), heard)
        // An account status other than -1 or -2 clears the stored deposit success state.
        assertNull(SPHandle.getInstance(app, "sp_last_deposit_success").getString("order", null))

        heard.clear()
        File(answers.root, "user.wallet.account.json").writeText("""{"code":0,"data":{"accountBalance":12.5}}""")
        AccountInfoHelper.checkAccountInfo(app, check)
        waitForAnswer()
        assertEquals(listOf("check 0 12.5"), heard)
    }
}
