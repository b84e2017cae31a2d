/*
 * Handles token writes and media URL building for the aux charm screen on top of BasePresenter.
 * One token save assigns an AppStore property directly. The other sends the token with the store's
 * refresh token on the io scheduler, observes on the main thread and keeps the subscription in the
 * shared CompositeDisposable. The URL helpers are plain string builders that turn a six-entry aux
 * box, an aux number and video and object ids into media links, which AuxCharmFragment uses to
 * choose the image it loads.
 */
package com.torreren.android.auxcharm.presenter

import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.datamanager.AppStore
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.utils.schedulers.SchedulerProvider
import javax.inject.Inject
import io.reactivex.disposables.CompositeDisposable

class AuxCharmPresenter @Inject
internal constructor(
        private val dataManager: AppStore,
        private val compositeDisposable: CompositeDisposable,
        private val schedulerProvider: SchedulerProvider
) : BasePresenter<com.torreren.android.ui.base.MvpView>() {

    override fun saveToken(token: String) {
        dataManager.lastCharm =(token)
    }

    override fun saveUserToken(token: String, needToFetchProfile: Boolean) {
        compositeDisposable.add(dataManager.saveFbToken(token,dataManager.refreshToken)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.mainThread())
                .subscribeWith(object : io.reactivex.observers.DisposableSingleObserver<StatusResponse>() {

                    override fun onSuccess(loginResponse: StatusResponse) {
                    }

                    override fun onError(e: Throwable) {
                    }
                })
        )
        // This runs right after the request is subscribed, so the search query is set before the
        // request finishes and whatever its result.
        dataManager.searchQuery= token

    }

    // Only the literal objectId "recipe" selects the first host, where videoId names both the
    // folder and the .mp4 file; any other id is placed into a fixed similar-video path together
    // with videoId.
    fun getVideoUrl(auxbox: List<Int>, objectId: String, videoId: String): String {
        if (objectId == "recipe") {
            return "https://media.cdn.example/$videoId/"+"$videoId.mp4"
        }
        return "https://tmedia.cdn.example/images/similar/$videoId/$objectId/4.mp4"
    }

    // auxbox is read as [x0, y0, x1, y1, width, height]: for [10,20,110,220,640,480] the resize
    // part gets w=640, h=480 and the crop part gets x=10, y=20, w=100, h=200. Fewer than six
    // entries throws IndexOutOfBoundsException, and auxNumber 0 returns objectId unchanged.
    fun getImageUrl(auxbox: List<Int>, auxNumber:Int, videoId: String, objectId: String): String {
        val h = auxbox[5]
        val w = auxbox[4]
        val crop_y = auxbox[3] - auxbox[1]
        val crop_x = auxbox[2] - auxbox[0]
        val ix = auxbox[0]
        val iy = auxbox[1]
        var img_url: String = objectId
        if (auxNumber != 0) {
            img_url = "https://assets2.cdn.example/ik-seo/similar/$videoId/$objectId/$auxNumber/$objectId$auxNumber.jpg" +
                    "?tr=w-$w,h-$h:x-$ix,y-$iy,w-$crop_x,h-$crop_y,cm-extract:h-341,q-80,e-sharpen,pr-true";
        }
        return img_url
    }

    // Uses the same box arithmetic as getImageUrl, but lays the values out as path segments and
    // asks for a lower quality; auxNumber 0 again returns objectId unchanged.
    fun getThumbnailUrl(auxbox: List<Int>, auxNumber: Int, videoId: String, objectId: String): String {
        val h = auxbox[5]
        val w = auxbox[4]
        val crop_y = auxbox[3] - auxbox[1]
        val crop_x = auxbox[2] - auxbox[0]
        val ix = auxbox[0]
        val iy = auxbox[1]
        var img_url: String = objectId
        if (auxNumber != 0) {
            img_url = "https://assets2.cdn.example/images/" + "w_$w,h_$h/" + "x_$ix,y_$iy,w_$crop_x,h_$crop_y,c_crop," +
                    "q_30:best/h_341/similar/$videoId/$objectId/$auxNumber.jpg";
        }
        return img_url;
    }

}
