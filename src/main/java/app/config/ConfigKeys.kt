package app.config

import app.session.AppManager

/**
 * Every key is read from the app config the first time this class is touched. A null config or
 * keys list, fewer than 18 keys, a null entry, or an empty videoShow throws during class
 * initialization.
 */
class ConfigKeys {
    companion object {
        val startKey= "start"
        val firstKey= AppManager.getInstance().getAppJson()!!.keys!![0]!!
        val secondKey= AppManager.getInstance().getAppJson()!!.keys!!.get(1)!!
        val thirdKey= AppManager.getInstance().getAppJson()!!.keys!!.get(2)!!
        val fourthKey= AppManager.getInstance().getAppJson()!!.keys!!.get(3)!!
        val fifthKey= AppManager.getInstance().getAppJson()!!.keys!!.get(4)!!
        val sixthKey= AppManager.getInstance().getAppJson()!!.keys!!.get(5)!!
        val seventhKey= AppManager.getInstance().getAppJson()!!.keys!!.get(6)!!
        val eighthKey= AppManager.getInstance().getAppJson()!!.keys!!.get(7)!!

        /**
         * Index 8 is checked in declaration order, so a missing entry fails here before tenthKey
         * is read.
         */
        init {
            // the ninth key is not kept, but it must still be present
            AppManager.getInstance().getAppJson()!!.keys!!.get(8)!!
        }

        val tenthKey=AppManager.getInstance().getAppJson()!!.keys!!.get(9)!!
        val eleventhKey= AppManager.getInstance().getAppJson()!!.keys!!.get(10)!!
        val twelfthKey=AppManager.getInstance().getAppJson()!!.keys!!.get(11)!!

        val thirteenthKey=AppManager.getInstance().getAppJson()!!.keys!!.get(12)!!
        val fourteenthKey=AppManager.getInstance().getAppJson()!!.keys!!.get(13)!!
        val fifteenthKey=AppManager.getInstance().getAppJson()!!.keys!!.get(14)!!
        val sixteenthKey=AppManager.getInstance().getAppJson()!!.keys!!.get(15)!!
        val seventeenthKey=AppManager.getInstance().getAppJson()!!.keys!!.get(16)!!
        val eighteenthKey=AppManager.getInstance().getAppJson()!!.keys!!.get(17)!!
        val videoShowKey=AppManager.getInstance().getAppJson()!!.videoShow!![0]!!


    }
}
