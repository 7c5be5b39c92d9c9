package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hellobikeatlas.R
import com.cytavel.imageloader.loadImage
import com.cytavel.userbundle.business.vip.model.entity.UserInfo
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipRightAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.UserLevelEntity

/** Header of the member centre: the user, the level and growth, and the level's rights. */
class VipInfoHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val rightAdapter = VipRightAdapter()

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.vip_view_info_head, this)
        findViewById<RecyclerView>(R.id.rightRv).apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = rightAdapter
        }
    }

    fun bindUserInfo(userInfo: UserInfo?) {
        findViewById<TextView>(R.id.nameTv).text = userInfo?.nickName
        userInfo?.avatar?.let { findViewById<ImageView>(R.id.avatarIv).loadImage(it) }
    }

    fun bindHeadInfo(userLevelEntity: UserLevelEntity?, properties: List<PropertyEntity>?) {
        val level = userLevelEntity?.currentLevel
        findViewById<TextView>(R.id.levelTv).text = level?.levelName
        level?.levelIcon?.let { findViewById<ImageView>(R.id.levelIv).loadImage(it) }
        findViewById<TextView>(R.id.growthTv).text = userLevelEntity?.growthValue?.toString()
        updateListProperty(properties)
    }

    fun updateListProperty(properties: List<PropertyEntity>?) {
        rightAdapter.setNewData(properties)
    }
}
