/*
 * Robolectric checks of the rules behind the screens: the unlock and per-book quotas under the
 * online config, HomeTabAdapter's gated tab selection, and how the repository's result observers
 * turn empty data, server errors and network failures into callback errors.
 */
package com.pursue.suicide.roar

import android.view.View
import app.api.CartoonRepository
import app.callback.Callback
import app.config.ItemClickListener
import app.config.Toggleable
import app.session.AppManager
import app.session.UserSession
import app.task.TaskManager
import app.ui.adapter.HomeTabAdapter
import com.cc.entity.CartoonIndex
import com.cc.entity.CartoonItem
import com.cc.entity.OnlineConfig
import com.cc.net.entity.ResultData
import com.cc.net.entity.ResultDataList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class RulesTest : AppTest() {

    @Test
    fun unlockQuotaAndLimits() {
        val session = UserSession.getInstance()
        // With unlock_vip_num 2, two increments reach the limit, and the task interceptor turns on
        // with it.
        saveOnlineConfig(OnlineConfig(unlock_vip_num = "2"))
        assertFalse(session.isLimitReached())
        session.incrementCurrentCount()
        session.incrementCurrentCount()
        assertTrue(session.isLimitReached())
        assertTrue(TaskManager.shouldIntercept())
        // a limit_package naming this app zeroes the unlock and task quotas
        saveOnlineConfig(OnlineConfig(unlock_vip_num = "5", popup_cpm_num = "3", online_content_enabled = "1",
            limit_package = listOf("com.pursue.suicide.roar")))
        // The total limit drops to 0 even though unlock_vip_num is 5.
        assertEquals(0, session.getTotalLimit())
        assertFalse(TaskManager.shouldIntercept())
        // The same config also marks the user as agreed.
        assertTrue(AppManager.getInstance().isAgreed())
        // Nine increments leave book 5 under its limit, and the tenth reaches it. Book 6 keeps its
        // own count, still zero.
        repeat(9) { session.incrementBookCount("5") }
        assertFalse(session.isBookLimitReached("5"))
        session.incrementBookCount("5")
        assertTrue(session.isBookLimitReached("5"))
        assertFalse(session.isBookLimitReached("6"))
    }

    @Test
    fun homeTabSelectionIsGatedByTheLockAndTheCurrentTab() {
        val chosen = mutableListOf<String>()
        var locked = true
        // The fourth argument is a Toggleable. While it reports true, selection is refused.
        val adapter = HomeTabAdapter(mutableListOf("全部", "恋爱"), 0, object : ItemClickListener<String> {
            override fun onItemClick(view: View?, item: String, position: Int) {
                chosen.add(item)
            }
        }, object : Toggleable {
            override fun isEnabled() = locked
        })
        // Locked: selecting tab 1 leaves the position at 0 and makes no callback.
        adapter.selectItem(null, 1)
        assertEquals(0, adapter.selectedPosition)
        locked = false
        // Selecting tab 0, which is already current, makes no callback either, so only the switch
        // to tab 1 is recorded.
        adapter.selectItem(null, 0)
        adapter.selectItem(null, 1)
        assertEquals(1, adapter.selectedPosition)
        assertEquals(listOf("恋爱"), chosen)
    }

    @Test
    fun resultObserversReportEmptyDataServerErrorsAndNetworkFailures() {
        val errors = mutableListOf<String>()
        var items: List<CartoonItem>? = null
        val callback = object : Callback<MutableList<CartoonItem>> {
            override fun onSuccess(t: MutableList<CartoonItem>?) {
                items = t
            }

            override fun onError(code: Int, msg: String) {
                errors.add("$code $msg")
            }
        }
        val observer = CartoonRepository.HomeListObserver(callback)
        // An empty list with code 1 is reported as error 0 "data empty".
        observer.onNext(ResultData(ResultDataList(mutableListOf()), 1))
        // Code 0 passes the server's message on with code 0.
        observer.onNext(ResultData(null, 0, "denied"))
        // A network exception becomes code -1 with the exception's message.
        observer.onError(IOException("offline"))
        // The observer still delivers after onError, so this one-item list reaches onSuccess.
        observer.onNext(ResultData(ResultDataList(mutableListOf(CartoonItem(id = "1"))), 1))
        CartoonRepository.IndexObserver(object : Callback<MutableList<com.cc.entity.CartoonIndexItem>> {
            override fun onSuccess(t: MutableList<com.cc.entity.CartoonIndexItem>?) {}
            override fun onError(code: Int, msg: String) {
                errors.add("$code $msg")
            }
        }).onNext(ResultData(CartoonIndex(), 1))
        // Errors appear in call order, and the last one comes from IndexObserver.
        assertEquals(listOf("0 data empty", "0 denied", "-1 offline", "0 data empty"), errors)
        assertEquals("1", items!!.single().id)
    }
}
