/*
 * Base for the app's dialogs. onCreate drops the title bar, sets the subclass's layout, clears the
 * window background and then calls initView, so a subclass finds its views there. setGravity is
 * meant to be called from initView, once the window exists.
 */
package com.cc.base

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/**
 * Dialog with getLayoutId() as its content; initView() runs once the content is set.
 */
abstract class BaseDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        initView()
    }

    // 居中或贴边显示，左右留 margin
    fun setGravity(gravity: Int, margin: Int) {
        val window = window ?: return
        window.setGravity(gravity)
        window.decorView.setPadding(margin, 0, margin, 0)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    abstract fun getLayoutId(): Int

    abstract fun initView()
}
