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
        val firstKey= AppManager.instance.getAppJson()!!.keys!![0]!!
        val secondKey= AppManager.instance.getAppJson()!!.keys!!.get(1)!!
        val thirdKey= AppManager.instance.getAppJson()!!.keys!!.get(2)!!
        val fourthKey= AppManager.instance.getAppJson()!!.keys!!.get(3)!!
        val fifthKey= AppManager.instance.getAppJson()!!.keys!!.get(4)!!
        val sixthKey= AppManager.instance.getAppJson()!!.keys!!.get(5)!!
        val seventhKey= AppManager.instance.getAppJson()!!.keys!!.get(6)!!
        val eighthKey= AppManager.instance.getAppJson()!!.keys!!.get(7)!!

        /**
         * Index 8 is checked in declaration order, so a missing entry fails here before tenthKey
         * is read.
         */
        init {
            // the ninth key is not kept, but it must still be present
            AppManager.instance.getAppJson()!!.keys!!.get(8)!!
        }

        val tenthKey=AppManager.instance.getAppJson()!!.keys!!.get(9)!!
        val eleventhKey= AppManager.instance.getAppJson()!!.keys!!.get(10)!!
        val twelfthKey=AppManager.instance.getAppJson()!!.keys!!.get(11)!!

        val thirteenthKey=AppManager.instance.getAppJson()!!.keys!!.get(12)!!
        val fourteenthKey=AppManager.instance.getAppJson()!!.keys!!.get(13)!!
        val fifteenthKey=AppManager.instance.getAppJson()!!.keys!!.get(14)!!
        val sixteenthKey=AppManager.instance.getAppJson()!!.keys!!.get(15)!!
        val seventeenthKey=AppManager.instance.getAppJson()!!.keys!!.get(16)!!
        val eighteenthKey=AppManager.instance.getAppJson()!!.keys!!.get(17)!!
        val videoShowKey=AppManager.instance.getAppJson()!!.videoShow!![0]!!


    }
}
