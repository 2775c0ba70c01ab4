/*
 * Singleton holding the current user's identity, the server-sent online config and the unlock
 * counters, persisted in PrefsStore and partly mirrored in memory. saveUserInfo or createGuestUser
 * stores the UserInfo as JSON and refreshes the "total" unlock limit. isLimitReached compares the
 * "current" counter against that limit, and scheduleUnlock and showUnlockActivity use it to decide
 * whether to launch UnlockActivity, either at once or after a delay on the main looper.
 * clearUserData wipes the identity fields but leaves the counters and the random uid, nick and
 * avatar in place.
 */
package app.session

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.cc.entity.OnlineConfig
import com.cc.entity.TipsData
import com.cc.entity.UserInfo
import com.cc.ui.activity.UnlockActivity
import com.google.gson.Gson
import app.api.ApiConfig
import app.catalog.Checks
import app.catalog.NumberUtils
import app.catalog.PrefsStore
import app.config.ConfigKeys

class UserSession private constructor() {
    /**
     * An empty cache means "not loaded yet", so a value that is really stored as empty is read
     * from PrefsStore again on every getter call.
     */
    private var cachedUserId: String = ""
    private var cachedNickname: String = ""
    private var cachedToken: String = ""
    private var userInfo: UserInfo? = null
    /**
     * This value is never changed in this class, so isBookLimitReached turns true once a book's
     * count reaches 10.
     */
    private var maxPerBook: Int = 10
    private var handler: Handler? = null

    companion object {
        @Volatile
        private var instance: UserSession? = null

        fun getInstance(): UserSession {
            return instance ?: synchronized(this) {
                instance ?: UserSession().also { instance = it }
            }
        }
    }

    private fun onUnlockTimer() {
        showUnlockActivity()
    }

    fun saveUserInfo(userInfo: UserInfo?) {
        // A null argument leaves every stored value unchanged.
        if (userInfo == null) return

        // Only non-empty fields overwrite, so a partial UserInfo keeps the previously stored id,
        // nickname or token.
        if (Checks.isNotEmpty(userInfo.userid)) {
            saveUserId(userInfo.userid!!)
        }
        if (Checks.isNotEmpty(userInfo.nickname)) {
            saveNickname(userInfo.nickname!!)
        }
        if (Checks.isNotEmpty(userInfo.token)) {
            saveToken(userInfo.token!!)
        }
        // Zero the popup and unlock quotas when limit_package applies
        if (NumberUtils.isLimitedPackage(userInfo.app_config?.limit_package)) {
            userInfo.app_config?.popup_cpm_num = "0"
            userInfo.app_config?.unlock_vip_num = "0"
        }

        // The field must be assigned before the getOnlineConfig calls below, which read it through
        // getUserInfo.
        this.userInfo = userInfo
        // "total" is the unlock limit read by isLimitReached(); it is refreshed from unlock_vip_num
        // on every save.
        PrefsStore.putInt("total", NumberUtils.parseInt(getOnlineConfig().unlock_vip_num))
        PrefsStore.putString("user", Gson().toJson(userInfo))
        // The agreed flag is true only when online_content_enabled is exactly "1";
        // AppManager.isAgreed reads it back.
        PrefsStore.putBoolean(ConfigKeys.agreedKey, Checks.isEqual("1", getOnlineConfig().online_content_enabled))
        PrefsStore.putBoolean(ConfigKeys.limitAdKey, Checks.isEqual("1", getOnlineConfig().limit_ad))
    }

    fun saveNickname(nickname: String) {
        PrefsStore.putString("nickname", nickname)
        this.cachedNickname = nickname
    }

    fun saveToken(token: String) {
        PrefsStore.putString("token", token)
        this.cachedToken = token
    }

    fun scheduleUnlock(context: Context?, delaySeconds: Int) {
        // Any pending timer is cancelled before the limit check, so even a call made at the limit
        // clears an earlier scheduled unlock.
        handler?.removeCallbacksAndMessages(null)
        handler?.removeMessages(0)

        if (isLimitReached()) return

        if (delaySeconds > 0) {
            handler = Handler(Looper.getMainLooper())
            // The delay is given in seconds, e.g. 5 becomes a 5,000 ms post.
            handler?.postDelayed({ onUnlockTimer() }, (delaySeconds * 1000).toLong())
        } else {
            showUnlockActivity()
        }
    }

    fun showUnlockActivity() {
        // The checks are repeated here because a delayed timer can fire after the counters or the
        // bypass flag have changed.
        if (isLimitReached()) return
        if (AppManager.getInstance().isUnlockBypassed()) return

        val context = AppManager.getInstance().getContext()
        val intent = Intent(context, UnlockActivity::class.java)
        // NEW_TASK is needed because the launch uses the application context, not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun incrementBookCount(bookId: String?): Int {
        val count = getBookCount(bookId) + 1
        // The key is built from bookId as text, so a null id shares the single key
        // "more_book_null".
        PrefsStore.putInt("more_book_$bookId", count)
        return count
    }

    fun incrementCurrentCount() {
        val count = getCurrentCount() + 1
        PrefsStore.putInt("current", count)
    }

    fun incrementTotalCount(): Int {
        val count = getTotalCount() + 1
        PrefsStore.putInt("totalCount", count)
        return count
    }

    fun incrementVideoCount(): Int {
        val count = PrefsStore.getInt("video", 0) + 1
        PrefsStore.putInt("video", count)
        return count
    }

    /**
     * Builds a guest from the uid, nick and avatar picked by randomizeIdentity, with an empty
     * OnlineConfig, so "total" comes from that default's unlock_vip_num; the agreed and limit-ad
     * flags are not written.
     */
    fun createGuestUser(): UserInfo {
        val userInfo = UserInfo()
        userInfo.userid = getUid()
        userInfo.avatar = getAvatar()
        userInfo.nickname = getNick()
        saveNickname(getNick())
        saveUserId(getUid())
        userInfo.app_config = OnlineConfig()
        this.userInfo = userInfo
        PrefsStore.putInt("total", NumberUtils.parseInt(getOnlineConfig().unlock_vip_num))
        PrefsStore.putString("user", Gson().toJson(userInfo))
        return userInfo
    }

    fun hasCurrentUnlocks(): Boolean = getCurrentCount() > 0

    fun getAvatar(): String = PrefsStore.getStringOrDefault("avatar", "") ?: ""

    fun getNick(): String = PrefsStore.getStringOrDefault("nick", "") ?: ""

    fun getUid(): String = PrefsStore.getStringOrDefault("uid", "0") ?: "0"

    fun getBookCount(bookId: String?): Int = PrefsStore.getInt("more_book_$bookId", 0)

    fun getMaxPerBook(): Int = maxPerBook

    fun getOnlineConfig(): OnlineConfig = getUserInfo().app_config ?: OnlineConfig()

    fun getTipsData(): TipsData = getOnlineConfig().tips_data ?: TipsData()

    fun getTotalCount(): Int = PrefsStore.getInt("totalCount", 0)

    fun getUserId(): String {
        if (cachedUserId.isEmpty()) {
            cachedUserId = PrefsStore.getString("userid") ?: ""
        }
        return cachedUserId
    }

    /**
     * After clearUserData the stored JSON is empty, so each call returns a new blank UserInfo
     * without caching it.
     */
    fun getUserInfo(): UserInfo {
        if (userInfo == null) {
            val json = PrefsStore.getString("user")
            if (!json.isNullOrEmpty()) {
                userInfo = Gson().fromJson(json, UserInfo::class.java)
            }
        }
        return userInfo ?: UserInfo()
    }

    fun getNickname(): String {
        if (cachedNickname.isEmpty()) {
            cachedNickname = PrefsStore.getString("nickname") ?: ""
        }
        return cachedNickname
    }

    fun getToken(): String {
        if (cachedToken.isEmpty()) {
            cachedToken = PrefsStore.getString("token") ?: ""
        }
        return cachedToken
    }

    fun getCurrentCount(): Int = PrefsStore.getInt("current", 0)

    fun getTotalLimit(): Int = PrefsStore.getInt("total", 0)

    fun randomizeIdentity() {
        val appJson = AppManager.getInstance().getAppJson()

        // Each value is only filled when missing, so the picked identity stays the same across
        // launches.
        if (Checks.isEmpty(PrefsStore.getString("uid"))) {
            val uid = appJson.uid?.get(NumberUtils.randomInt(0, appJson.uid!!.size - 1)) ?: ""
            PrefsStore.putString("uid", uid)
        }
        if (Checks.isEmpty(PrefsStore.getString("nick"))) {
            val nick = appJson.nick?.get(NumberUtils.randomInt(0, appJson.nick!!.size - 1)) ?: ""
            PrefsStore.putString("nick", nick)
        }
        if (Checks.isEmpty(PrefsStore.getString("avatar"))) {
            val avatar = appJson.avatar?.get(NumberUtils.randomInt(0, appJson.avatar!!.size - 1)) ?: ""
            PrefsStore.putString("avatar", avatar)
        }
    }

    /**
     * With a limit of 0, as after limit_package zeroes unlock_vip_num or before any user is saved,
     * this is true even when no unlock has been used (0 >= 0).
     */
    fun isLimitReached(): Boolean = getCurrentCount() >= getTotalLimit()

    fun isBookLimitReached(bookId: String?): Boolean = getBookCount(bookId) >= getMaxPerBook()

    /**
     * The unlock counters and the random guest identity are not reset here, and the API host is
     * cleared along with the user data.
     */
    fun clearUserData() {
        cachedUserId = ""
        cachedNickname = ""
        cachedToken = ""
        userInfo = null
        PrefsStore.putString("userid", "")
        PrefsStore.putString("nickname", "")
        PrefsStore.putString("token", "")
        PrefsStore.putString("user", "")
        ApiConfig.getInstance().setHost("")
    }

    fun cancelUnlockTimer() {
        handler?.removeCallbacksAndMessages(null)
        handler?.removeMessages(0)
    }

    fun saveUserId(userId: String) {
        PrefsStore.putString("userid", userId)
        this.cachedUserId = userId
    }
}
