/*
 * Binds a list of NewCouponBean rows of two kinds: type 2 rows show a NewCouponBannerView set up
 * from the bean's banner id and tab, and every other row renders the coupon through a
 * MagicBoxLayout loaded from the bean's styleUrl. For coupon rows, buildParams copies the bean's
 * fields into a map, and loadMagicBox hands that map to the layout as template data together with
 * a native-call listener. The listener handles only the copy-code action: it copies the coupon
 * code to the clipboard and shows a success or failure toast. The base adapter drives all binding
 * through convert, which delegates to bindItem.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.v2.OnLoadStateListener
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.utils.SystemUtils
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.NewCouponBean
import com.cytavel.userbundle.business.coupon.mycoupon.view.NewCouponBannerView

class NewCouponItemAdapter(context: Context, dataList: List<NewCouponBean> = ArrayList()) :
    BaseMultiItemQuickAdapter<NewCouponBean, BaseViewHolder>(dataList) {

    private val context: Context = context
    private val dataList: List<NewCouponBean> = dataList

    fun getCouponContext(): Context {
        return this.context
    }

    init {
        // Type 1 is the coupon template row and type 2 the banner row; each bean's getItemType
        // picks the layout.
        addItemType(1, R.layout.user_item_new_coupon_item)
        addItemType(2, R.layout.user_new_banner_view2)
    }

    // Flattens the coupon into the data map used by the magic-cube template.
    private fun buildParams(bean: NewCouponBean): HashMap<String, Any?> {
        val hashMap = HashMap<String, Any?>()
        hashMap["guid"] = bean.guid
        hashMap["batchCode"] = bean.batchCode
        hashMap["propertyType"] = bean.propertyType
        hashMap["businessName"] = bean.businessName
        hashMap["name"] = bean.name
        hashMap["couponType"] = bean.couponType
        hashMap["promoValue"] = bean.promoValue
        hashMap["unitName"] = bean.unitName
        hashMap["useLimitInfo"] = bean.useLimitInfo
        hashMap["effectiveTimeInfo"] = bean.effectiveTimeInfo
        hashMap["expireTimeStamp"] = bean.expireTimeStamp
        hashMap["desc"] = bean.desc
        hashMap["targetUrl"] = bean.targetUrl
        hashMap["logo"] = bean.logo
        hashMap["couponCode"] = bean.couponCode
        hashMap["couponStatus"] = bean.couponStatus
        hashMap["styleUrl"] = bean.styleUrl
        hashMap["businessTabName"] = bean.businessTabName
        hashMap["businessKeyName"] = bean.businessKeyName
        hashMap["order"] = bean.order
        // Corner info is always added as a nested map; when couponCornerInfo is null, its three
        // values are null.
        val linkedHashMap = LinkedHashMap<String, Any?>()
        linkedHashMap["cornerName"] = bean.couponCornerInfo?.cornerName
        linkedHashMap["vipName"] = bean.couponCornerInfo?.vipName
        linkedHashMap["vipType"] = bean.couponCornerInfo?.vipType
        hashMap["couponCornerInfo"] = linkedHashMap
        return hashMap
    }

    private fun loadMagicBox(view: View?, obj: Any?) {
        if (view != null) {
            // A value that is not a map becomes null here, so loadByUrl gets a null style URL and
            // null data.
            @Suppress("UNCHECKED_CAST")
            val map = obj as? Map<String, Any?>
            val magicBoxLayout = view.findViewById<MagicBoxLayout>(R.id.newCouponItemDslContainer)
            // The style URL is read from the map's styleUrl entry, which buildParams fills from
            // bean.styleUrl.
            magicBoxLayout.loadByUrl(
                map?.get("styleUrl") as? String,
                map,
                MagicInfo.Builder()
                    .setCallNativeListener(object : IOnCubeCallNativeListener.IOnCubeCallNativeListenerWrapper() {
                        override fun onCallNative(params: Map<String, Any?>) {
                            // Any other action sent by the template is ignored.
                            if (params["action"] as? String == "/new_coupon/copy_code") {
                                val str = params["couponCode"] as? String
                                // The success toast needs a non-blank code and a true result from
                                // copyToClipboard; a missing, blank or uncopied code shows the
                                // failure toast.
                                if (!str.isNullOrBlank() && SystemUtils.copyToClipboard(getCouponContext(), str)) {
                                    HMUIToast.toast(
                                        getCouponContext(),
                                        getCouponContext().resources.getString(R.string.item_gift_coupon_copy_success)
                                    )
                                } else {
                                    HMUIToast.toast(
                                        getCouponContext(),
                                        getCouponContext().resources.getString(R.string.item_gift_coupon_copy_fail)
                                    )
                                }
                            }
                        }
                    })
                    .build(),
                object : OnLoadStateListener {
                    // Load failure and load success are both received but not acted on.
                    override fun onLoadFailed(code: Int, msg: String?) {
                    }

                    override fun onLoadSuccess() {
                    }
                },
                null
            )
        }
    }

    private fun bindBannerView(holder: BaseViewHolder?, bean: NewCouponBean) {
        val newCouponBannerView = holder?.getView<NewCouponBannerView>(R.id.newCouponBannerView2)
        newCouponBannerView?.setupData(bean.bannerId, bean.couponTabItem)
    }

    protected fun bindItem(baseViewHolder: BaseViewHolder?, newCouponBean: NewCouponBean?) {
        // Only type 2 takes the banner path; type 1 and any other type fall through to the
        // template.
        if (newCouponBean != null && newCouponBean.getItemType() == 2) {
            bindBannerView(baseViewHolder, newCouponBean)
            return
        }
        // A null bean skips binding entirely.
        val hashMap = if (newCouponBean == null) null else buildParams(newCouponBean)
        if (hashMap != null) {
            loadMagicBox(baseViewHolder?.itemView, hashMap)
        }
    }

    public override fun convert(holder: BaseViewHolder, item: NewCouponBean?) {
        bindItem(holder, item)
    }
}
