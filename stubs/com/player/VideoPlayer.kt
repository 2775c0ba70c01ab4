/*
 * Stand-in for the video player library: a SurfaceView playing one source through MediaPlayer,
 * with only the members the app calls.
 */
package com.player

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

class VideoPlayer(context: Context, attrs: AttributeSet?) : SurfaceView(context, attrs), SurfaceHolder.Callback {
    private val player = MediaPlayer()
    private var prepared = false

    init {
        holder.addCallback(this)
        player.setOnPreparedListener {
            prepared = true
            it.start()
        }
    }

    fun setLoop(loop: Boolean) {
        player.isLooping = loop
    }

    fun setSoundMute(mute: Boolean) {
        val volume = if (mute) 0f else 1f
        player.setVolume(volume, volume)
    }

    fun setDataSource(uri: Uri) = player.setDataSource(context, uri)

    fun setDataSource(descriptor: AssetFileDescriptor) =
        player.setDataSource(descriptor.fileDescriptor, descriptor.startOffset, descriptor.length)

    fun start() = player.prepareAsync()

    private fun isPlaying(): Boolean = prepared && player.isPlaying

    fun pause() {
        if (isPlaying()) player.pause()
    }

    fun resume() {
        if (prepared && !player.isPlaying) player.start()
    }

    fun release() {
        prepared = false
        player.release()
    }

    override fun surfaceCreated(holder: SurfaceHolder) = player.setDisplay(holder)

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        if (prepared) player.setDisplay(null)
    }
}
