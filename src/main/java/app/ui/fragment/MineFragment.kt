/*
 * 我的页：一次性填入会话中的昵称、uid、头像，以及应用配置中的四个条目；之后不再刷新
 */
package app.ui.fragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import app.catalog.ImageLoader
import app.session.AppManager
import app.session.UserSession
import app.ui.base.BaseFragment
import com.pursue.suicide.roar.R

/**
 * 我的：用户昵称、uid、头像，以及配置中的四个条目
 */
class MineFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_mine

    override fun initView(savedInstanceState: Bundle?) {
        val session = UserSession.getInstance()
        findView<TextView>(R.id.nick).text = session.getNick()
        // uid 前加固定前缀
        findView<TextView>(R.id.uid).text = "uid：" + session.getUid()
        ImageLoader.load(findView<ImageView>(R.id.avatar), session.getAvatar())
        val appJson = AppManager.getInstance().getAppJson()
        // 四个条目依次取自配置的 mine1 到 mine4
        findView<TextView>(R.id.mine1).text = appJson.mine1
        findView<TextView>(R.id.mine2).text = appJson.mine2
        findView<TextView>(R.id.mine3).text = appJson.mine3
        findView<TextView>(R.id.mine4).text = appJson.mine4
    }
}
