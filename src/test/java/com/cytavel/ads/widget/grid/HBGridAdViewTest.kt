package com.cytavel.ads.widget.grid

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.StandInServer
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.config.HBAdsConfig
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBErrorCode
import com.cytavel.ads.dataservice.model.TemplateBean
import com.cytavel.ads.provider.HBItemRoudHelper
import com.cytavel.ads.template.IOnTemplateDataChangedListener
import com.cytavel.ads.template.IOnTemplateInteractiveListener
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.type.TemplateType
import com.cytavel.ads.widget.IOnAdContainerHandler
import com.cytavel.ads.widget.IOnTemplateClickListener
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The grid ad view as a page uses it: its ad unit set, a template registered, the ads loaded from the
 * stand-in ad service and shown one template a creative; no ad, or no template, shows nothing.
 */
@RunWith(RobolectricTestRunner::class)
class HBGridAdViewTest {

    /** A page's own template: the creative's image url as text. */
    class UrlTemplate(context: Context) : ITemplate {
        override val view: View = TextView(context)
        override var templateType = TemplateType("temp_url")
        override fun bindingData(templateBean: TemplateBean?) {
            (view as TextView).text = templateBean?.image?.url
        }
        override fun processRecommendTag(isInsert: Boolean, showTxt: String?) {}
        override fun processFeedbackView(adEntryGuide: Int, adSources: List<HBAdSourcesBean.AdFeedbackBean>) {}
        override fun bindImpid(impId: String?) {}
        override fun release() {}
        override fun setOnOnTemplateClickListener(onOnTemplateClickListener: IOnTemplateClickListener?) {}
        override fun setOnTemplateDataChangedListener(onTemplateDataChangedListener: IOnTemplateDataChangedListener?) {}
        override fun setItemRoundCorner(itemRoudHelper: HBItemRoudHelper?) {}
        override fun setOnOnAdContainerHandler(onAdContainerHandler: IOnAdContainerHandler?) {}
        override fun setFeedbackClickListener(feedbackClickListener: ITemplate.FeedbackClickListener?) {}
        override fun setInsertCLickListener(insertClickListener: ITemplate.InsertClickListener?) {}
        override fun setOnTemplateInteractiveListener(onTemplateInteractiveListener: IOnTemplateInteractiveListener?) {}
    }

    private val app = RuntimeEnvironment.getApplication()
    private val folder: File = Files.createTempDirectory("grid-ads").toFile()
    private lateinit var server: StandInServer
    private var loaded = 0
    private var failure: Int? = null
    private var clicked: HBAdCreativeBean? = null

    @Before
    fun start() {
        server = StandInServer.start(folder)
        Fetch.init(app, Config())
        HBMobileAds.initialize(app, "app", HBAdsConfig(FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType)))
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun load(adUnitId: String): HBGridAdView {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = HBGridAdView(activity).setCustomTemplate("temp_url", UrlTemplate::class.java)
            .setOnAdEventListener(object : HBGridAdView.OnAdGridEventListener() {
                override fun onAdLoaded() { loaded++ }
                override fun onAdFailedToLoad(errorCode: Int, message: String?) { failure = errorCode }
                override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) { clicked = creative }
            })
        activity.setContentView(view)
        view.setAdUnitId(adUnitId)
        view.loadAd()
        val end = System.currentTimeMillis() + 30_000
        while (loaded == 0 && failure == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return view
    }

    private fun cells(view: HBGridAdView) = (view.getChildAt(0) as android.view.ViewGroup).let { grid ->
        (0 until grid.childCount).map { (grid.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun theUnitsAdsAreShownOneTemplateEachAndAClickNamesItsCreative() {
        File(folder, "adx.ssp.show.json").writeText("""{"code":0,"data":{"adm":[
            {"impid":"other","creative":[{"id":"x","templateId":"temp_url","modeSegment":{"image":{"url":"other.png"}}}]},
            {"impid":"grid_1","creative":[
              {"id":"c1","templateId":"temp_url","modeSegment":{"image":{"url":"a.png"}}},
              {"id":"c2","templateId":"temp_audio","modeSegment":{"image":{"url":"b.mp3"}}},
              {"id":"c3","templateId":"temp_url","modeSegment":{"image":{"url":"c.png"}}}]}]}}""")

        val view = load("grid_1")

        assertEquals(1, loaded)
        // the creative without a registered template is left out
        assertEquals(listOf("a.png", "c.png"), cells(view))
        view.onAdClicked(view, 1, null)
        assertEquals("c3", clicked?.id)
    }

    @Test
    fun noAdForTheUnitOrNoTemplateForItsCreativesShowsNothing() {
        File(folder, "adx.ssp.show.json").writeText("""{"code":0,"data":{"adm":[{"impid":"other","creative":[]}]}}""")
        val none = load("grid_2")
        assertEquals(HBErrorCode.ErrorCodeNoData, failure)
        assertEquals(emptyList<String>(), cells(none))

        failure = null
        File(folder, "adx.ssp.show.json").writeText("""{"code":0,"data":{"adm":[
            {"impid":"grid_3","creative":[{"id":"c1","templateId":"temp_video"}]}]}}""")
        val noTemplate = load("grid_3")
        assertEquals(HBErrorCode.ErrorCodeNoTemplate, failure)
        assertEquals(emptyList<String>(), cells(noTemplate))
        assertNull(clicked)
    }
}
