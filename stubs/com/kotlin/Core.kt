/*
 * Stand-in for the native library that serves the bundled data: it returns the stored text of the
 * named asset under data/ (Base64 text of JSON, which ConfigLoader decodes). It decodes nothing.
 */
package com.kotlin

import android.content.Context

object Core {
    @JvmStatic fun typeJson(context: Context, name: String): String = read(context, name)

    @JvmStatic fun cartoon(context: Context, id: Int): String = read(context, "cartoon$id")

    @JvmStatic fun chapter(context: Context, index: Int): String = read(context, "chapter$index")

    private fun read(context: Context, name: String): String =
        context.assets.open("data/$name").bufferedReader().use { it.readText() }
}
