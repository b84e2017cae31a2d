package com.torreren.android.profile

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import java.net.URL

/** Starts [cls] with the extras the app's code puts on its intent. */
fun <T : Activity> open(cls: Class<T>, vararg extras: Pair<String, Any>): T {
    val intent = Intent(RuntimeEnvironment.getApplication(), cls)
    for ((k, v) in extras) when (v) {
        is Boolean -> intent.putExtra(k, v)
        else -> intent.putExtra(k, v.toString())
    }
    return Robolectric.buildActivity(cls, intent).setup().get()
}

fun FragmentActivity.fragment(tag: String): Fragment? = supportFragmentManager.findFragmentByTag(tag)

fun <V : View> Fragment.find(id: Int): V = view!!.findViewById(id)

/** A later read from the backend stand-in (JSON text). */
fun backendGet(base: String, path: String): String = URL(base + path).readText()

/** Backend state another screen or user would have made (a saved item ...): a form POST (or [method]) to the stand-in. */
fun backendPost(base: String, path: String, form: String, method: String = "POST"): String {
    val c = URL(base + path).openConnection() as java.net.HttpURLConnection
    c.requestMethod = method
    c.doOutput = true
    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    c.outputStream.use { it.write(form.toByteArray()) }
    return c.inputStream.readBytes().decodeToString()
}

/** The own profile as UserProfileActivity opens it without a user id, once its details are shown. */
fun ownProfile(): com.torreren.android.follow.callbacks.UserProfileFragment {
    val a = open(com.torreren.android.ui.userprofile.userprofile.UserProfileActivity::class.java)
    val p = a.fragment("profile") as com.torreren.android.follow.callbacks.UserProfileFragment
    check(com.torreren.android.idleUntil { p.find<com.google.android.material.tabs.TabLayout>(com.torreren.android.R.id.fragment_user_profile_tab_layout).tabCount > 0 })
    return p
}

/** Selects tab [i] of the profile and returns its page fragment once its view exists. */
inline fun <reified F : Fragment> Fragment.tab(i: Int): F {
    find<com.google.android.material.tabs.TabLayout>(com.torreren.android.R.id.fragment_user_profile_tab_layout).getTabAt(i)!!.select()
    check(com.torreren.android.idleUntil { childFragmentManager.fragments.any { it is F && it.view != null } })
    return childFragmentManager.fragments.first { it is F } as F
}
