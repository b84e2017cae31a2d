package com.torreren.android.boards

import com.torreren.android.idleUntil
import com.torreren.android.store.prefs.helper.AppPreferencesHelper
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/** A signed-in user as the sign-in screens leave it: the user id and the "synced" flag in the app's preferences. */
fun signInAs(id: String) {
    val prefs = AppPreferencesHelper(RuntimeEnvironment.getApplication(), "sampleapp_pref")
    prefs.deviceName = id
    prefs.setSyncStatus(true)
}

/** Like idleUntil, but lets the main looper's clock run on, for the app's postDelayed steps. */
fun runUntil(seconds: Long = 20, done: () -> Boolean) = idleUntil(seconds) { ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); done() }

/** A request to the backend stand-in (setup or a later read); returns the reply text. */
fun backend(base: String, method: String, path: String, body: String? = null): String {
    val c = URL(base + path).openConnection() as HttpURLConnection
    c.requestMethod = method
    if (body != null) {
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write(body.toByteArray()) }
    }
    return c.inputStream.bufferedReader().readText()
}

/** Clicks the item titled [title] in the popup menu shown last (the board's overflow menu). */
fun pickPopupItem(title: String) {
    val popup = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
    val list = popup.contentView as? android.widget.ListView ?: (popup.contentView as android.view.ViewGroup).findViewById(android.R.id.list)
        ?: findList(popup.contentView)!!
    val pos = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == title }
    list.performItemClick(list.adapter.getView(pos, null, list), pos, list.adapter.getItemId(pos))
}

private fun findList(v: android.view.View): android.widget.ListView? = when (v) {
    is android.widget.ListView -> v
    is android.view.ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findList(v.getChildAt(it)) }.firstOrNull()
    else -> null
}
