/*
 * Reads event and setting keys by position from the app config's keys list, plus one key from its
 * videoShow list, when the companion is first used. The properties are set in declaration order. A
 * null config, a null list, a null entry or a list shorter than eighteen entries throws at that
 * first use, through the !! operators or the index call.
 */
package app.config

import app.session.AppManager

class ConfigKeys {
    companion object {
        val startKey= "start"
        /**
         * The key at index 0 is the event that BaseFragment reads as the current tab index.
         */
        val currentTabKey= AppManager.getInstance().getAppJson()!!.keys!![0]!!
        val previousTabKey= AppManager.getInstance().getAppJson()!!.keys!!.get(1)!!
        val refreshKey= AppManager.getInstance().getAppJson()!!.keys!!.get(2)!!
        val readChapterKey= AppManager.getInstance().getAppJson()!!.keys!!.get(3)!!
        val taskCloseKey= AppManager.getInstance().getAppJson()!!.keys!!.get(4)!!
        val moreLimitKey= AppManager.getInstance().getAppJson()!!.keys!!.get(5)!!
        val autoPlayClickKey= AppManager.getInstance().getAppJson()!!.keys!!.get(6)!!
        val launchDateKey= AppManager.getInstance().getAppJson()!!.keys!!.get(7)!!

        /**
         * Index 8 is checked in declaration order, so a missing entry fails here before agreedKey
         * is read.
         */
        init {
            // the ninth key is not kept, but it must still be present
            AppManager.getInstance().getAppJson()!!.keys!!.get(8)!!
        }

        val agreedKey=AppManager.getInstance().getAppJson()!!.keys!!.get(9)!!
        val limitAdKey= AppManager.getInstance().getAppJson()!!.keys!!.get(10)!!
        val taskInterceptKey=AppManager.getInstance().getAppJson()!!.keys!!.get(11)!!

        val thirteenthKey=AppManager.getInstance().getAppJson()!!.keys!!.get(12)!!
        val unlockChapterKey=AppManager.getInstance().getAppJson()!!.keys!!.get(13)!!
        val privateBooksKey=AppManager.getInstance().getAppJson()!!.keys!!.get(14)!!
        val sixteenthKey=AppManager.getInstance().getAppJson()!!.keys!!.get(15)!!
        val unlockVipKey=AppManager.getInstance().getAppJson()!!.keys!!.get(16)!!
        val cpmTaskKey=AppManager.getInstance().getAppJson()!!.keys!!.get(17)!!
        /**
         * Taken from the videoShow list, not keys, so this key depends on a second field of the
         * config being present.
         */
        val videoShowKey=AppManager.getInstance().getAppJson()!!.videoShow!![0]!!


    }
}
