package app.sdk.core.utils.device

import android.content.Context
import com.torreren.android.utils.TorrerenUtils

/**
 * The device report sent with each touch on the video: the JSON built by
 * TorrerenUtils.getDeviceInfoJson, as text.
 */
object DeviceUtils {
    @JvmStatic
    fun getDeviceInfo(context: Context): String {
        return TorrerenUtils.getDeviceInfoJson(context).toString()
    }
}
