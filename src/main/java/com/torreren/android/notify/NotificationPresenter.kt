/*
 * Presents chat operations to a ChatView: it stores tokens and user settings in AppStore, uploads
 * images and sends push notifications for chat messages. AppStore calls run on the io scheduler,
 * deliver on the main thread and are held in the shared CompositeDisposable. An image upload first
 * fetches an upload URL through fetchCredits. uploadFile then streams the file with an HTTPS PUT
 * through UploadObservableSource and forwards each UploadStatus to the view. A message
 * notification needs a server key: sendMessageNotification takes the stored preferredSize value or
 * fetches it from the app config. sendChatNotification then reads the receiver's device record
 * from Firebase and posts the message.
 */
package com.torreren.android.notify

import android.os.Build
import android.text.Html
import android.text.Html.FROM_HTML_MODE_LEGACY
import com.torreren.android.datamanager.AppStore
import com.torreren.android.campaign.model.ResponseWrapper
import com.torreren.android.campaign.model.StatusResponse
import com.torreren.android.campaign.model.UploadStatus
import com.torreren.android.model.auth.UploadResponse
import com.torreren.android.ui.base.BasePresenter
import com.torreren.android.mvp.chat.messages.contract.ChatView
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.JsonObject
import com.androidnetworking.error.ANError
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.net.URL
import javax.inject.Inject
import javax.net.ssl.HttpsURLConnection

class NotificationPresenter @Inject constructor(
  val dataManager: AppStore, val compositeDisposable: CompositeDisposable,
  val schedulerProvider: SchedulerProvider
) : BasePresenter<ChatView>(), ChatOperator<ChatView> {


  private val messagingScope = "https://www.googleapis.com/auth/firebase.messaging"

  init {
    listOf(messagingScope)
  }

  override fun saveToken(token: String) {
    dataManager.lastCharm = token
  }

  override fun saveUserToken(token: String, isNewToken: Boolean) {

    // The session fetch pairs the new token with the stored refreshToken, and TokenObserver
    // ignores both outcomes. searchQuery is set at once, before the request completes.
    compositeDisposable.add(
      dataManager.fetchSessionInfo(token, dataManager.refreshToken)
        .subscribeOn(schedulerProvider.io())
        .observeOn(schedulerProvider
          .mainThread())
        .subscribeWith(TokenObserver())
    )
    dataManager.searchQuery = token
  }


  /**
   * Emits progress and then a final UploadStatus for one PUT upload, then completes. It never
   * calls onError, so any exception inside the try reaches subscribers as UploadStatus(false, 0,
   * "").
   */
  private class UploadObservableSource(private val urlString: String?, private val file: File, private val contentType: String, private val path: String) : ObservableOnSubscribe<UploadStatus> {

    @Throws(Exception::class)
    override fun subscribe(e: ObservableEmitter<UploadStatus>) {
      var connection: HttpsURLConnection? = null
      try {

        val url = URL(urlString)
        // The whole file is loaded into memory before any connection is opened.
        val buffer = ByteArray(file.length().toInt())
        val ins = BufferedInputStream(FileInputStream(file))

        ins.read(buffer, 0, buffer.size)
        ins.close()
        // The connection is wrapped by Firebase Performance for measurement. For a non-HTTPS URL
        // the cast below throws, and the catch turns that into a failed status.
        val urlConnection = FirebasePerfUrlConnection.instrument(url.openConnection())
        val httpsConnection = urlConnection as HttpsURLConnection
        connection = httpsConnection

        // Allow Outputs
        httpsConnection.doInput = true
        httpsConnection.doOutput = true
        // Set Method to be "PUT" to upload
        httpsConnection.requestMethod = "PUT"

        httpsConnection.setRequestProperty("Content-Type", contentType)

        // Write Bytes in quarters, reporting progress after each chunk
        val output = httpsConnection.outputStream

        // Worked example: an 11-byte file gives chunk 2, so six writes of 2,2,2,2,2,1 bytes, with
        // the last one taking the else branch. An empty file skips the loop, because chunk is at
        // least 1.
        val chunk = maxOf(1, buffer.size / 4)
        var bytesSent = 0
        var i = 0
        while (bytesSent < buffer.size) {

          val bytesLeft = buffer.size - bytesSent
          if(bytesLeft >= chunk) {
            output.write(buffer, bytesSent, chunk)
          }else{
            output.write(buffer, bytesSent, bytesLeft)
          }

          bytesSent+=chunk
          i++


          if(i < 100){
            e.onNext(UploadStatus(true, i, ""))
          }



        }

        // Flush Stream
        output.close()
        output.flush()

        // Success is judged by the HTTP reason phrase containing "OK", not by the numeric code.
        // Reading the phrase also makes the request complete.
        val responseCode = httpsConnection.responseMessage
        if (responseCode.contains("OK")) {

          e.onNext(UploadStatus(true, 100, path))
        } else {
          e.onNext(UploadStatus(false, 0, ""))
        }
      } catch (exx: Exception) {


        e.onNext(UploadStatus(false, 0, ""))
      } finally {
        // disconnect runs on every outcome, and onComplete follows every outcome as well.
        connection?.disconnect()
      }

      e.onComplete()

    }
  }


  override fun uploadImage(fileName: String, type: String, file: File) {


    compositeDisposable.add(
      dataManager.fetchCredits(type, ".webp")
        .subscribeOn(schedulerProvider.io())
        .observeOn(schedulerProvider
          .mainThread())
        .subscribeWith(object : DisposableSingleObserver<UploadResponse>() {
          override fun onSuccess(response: UploadResponse) {

            view?.hideProgress()
            // Argument order matters here: type becomes the path echoed on success, response.urls
            // is the PUT target, and ".webp" is sent as the Content-Type header.
            uploadFile(type, response.urls, file, ".webp")


          }

          override fun onError(throwable: Throwable) {
            view?.hideProgress()
            // ANError failures from the networking library go to handleError. Any other error
            // reaches the view as a failed UploadStatus.
            if (throwable is ANError) {
              handleError(throwable)
            } else {
              view?.showMessages(UploadStatus(false, 0, ""))
            }

          }

        })
    )


  }

  override fun getActiveUser(): String {
    val sCharm = dataManager.themeName
    // Returns an empty string when no themeName is stored.
    return sCharm ?: ""
  }

  override fun getUserId(): String {
    return dataManager.refreshToken
  }

  /** The signed-in user's display name: the title of the chat notifications this user sends. */
  fun getUserName(): String = dataManager.getDisplayName()

  fun getAccessToken(): String {

    return dataManager.deviceToken
  }

  fun sendChatNotification(message: String, title: String, messageReceiverId: String, messageSenderId: String, serverKey: String) {


    val rootRef: DatabaseReference
    rootRef = FirebaseDatabase.getInstance().reference
    var sentMsg = false


    // addValueEventListener fires now and again on every later change to this receiver's node, and
    // the listener is not removed here. sentMsg is what stops repeat sends after one request has
    // succeeded.
    rootRef.child("chats").child("users")
      .child(messageReceiverId)
      .addValueEventListener(object : ValueEventListener {

        override fun onDataChange(snapshot: DataSnapshot) {


          val deviceToken = snapshot.child("deviceToken").value.toString()
          val device = snapshot.child("device").value

          var msg = message
          // Only receivers whose device is "ios" get the HTML markup converted to plain text. The
          // API 24+ overload is used where it is available, and other devices get the raw message.
          if (device.toString() == "ios" && Build.VERSION.SDK_INT >= 24)
            msg = (Html.fromHtml(message, FROM_HTML_MODE_LEGACY).toString())
          else if (device.toString() == "ios")
            msg = (Html.fromHtml(message).toString())

          // Skip once a notification has gone out
          if (!sentMsg)
            compositeDisposable.add(dataManager.fetchJsonResponse(deviceToken, msg, title, dataManager.getDisplayName(), messageSenderId, messageReceiverId, serverKey)
              .subscribeOn(schedulerProvider.io())
              .observeOn(schedulerProvider.mainThread())
              .subscribeWith(object : DisposableSingleObserver<JsonObject>() {
                override fun onSuccess(response: JsonObject) {
                  sentMsg = true


                }

                override fun onError(throwable: Throwable) {

                  if (throwable is ANError) {
                  }

                }
              }))


        }

        override fun onCancelled(error: DatabaseError) {

        }
      })

  }

  /**
   * Both outcomes of the session fetch are ignored. The observer only gives the call a disposable
   * subscription.
   */
  private class TokenObserver : DisposableSingleObserver<StatusResponse>() {

    override fun onSuccess(t: StatusResponse) {


    }


    override fun onError(e: Throwable) {

    }

  }

  override fun setActiveUser(activeUser: String) {

    // Stores the active user under the currency field of AppStore.
    dataManager.currency = activeUser
  }

  override fun setNotificationsEnabled(isMute: Boolean) {
    // The isMute flag is stored as betaUser.
    dataManager.betaUser = isMute
  }

  fun sendMessageNotification(message: String, title: String, messageReceiverId: String, messageSenderId: String, userThumbnail: String) {


    // Nothing is sent for an empty message. With an empty stored key, the app config is fetched
    // first, and its key is saved so that later calls skip the fetch.
    var api = dataManager.preferredSize


    // Without a stored server key, fetch it from the app config first
    if (message.isNotEmpty() && api != "")
      sendChatNotification(message, title, messageReceiverId, messageSenderId, api.toString())
    else if (message.isNotEmpty()) {
      compositeDisposable.add(
        dataManager.getAppConfig()
          .subscribeOn(schedulerProvider.io())
          .observeOn(schedulerProvider.mainThread())
          .subscribeWith(object : DisposableSingleObserver<ResponseWrapper>() {
            override fun onSuccess(t: ResponseWrapper) {
              // A config response counts only with status 200 and at least one entry. Otherwise,
              // or on error, no notification is sent.
              if (t.statusCode == 200 && t.data != null)
                if (t.data!!.size > 0) {
                  dataManager.preferredSize = t.data!![0].apiKey.toString()
                  api = t.data!![0].apiKey.toString()
                  sendChatNotification(message, title, messageReceiverId, messageSenderId, api.toString())
                }
            }

            override fun onError(e: Throwable) {
            }
          })

      )
    }
  }

  override fun clearPendingMessage(messageReceiverID: String) {
    val morePeep = dataManager.favoriteCharms


    // The collection is written back only when the id was present, so clearing an absent id writes
    // nothing.
    if (morePeep.contains(messageReceiverID)) {
      morePeep.remove(messageReceiverID)
      dataManager.favoriteCharms = morePeep
    }
  }

  private fun createUploadObservable(urlStr: String?, file: File, path: String, uploadType: String): Observable<UploadStatus> {
    // The parameter order differs from UploadObservableSource: uploadType fills its contentType
    // slot, and path is the value echoed on success.
    return Observable.create(UploadObservableSource(urlStr, file, uploadType, path))

  }


  fun uploadFile(path: String, uploadUrl: String?, file: File, uploadType: String) {


    try {
      // subscribeOn(io) puts the blocking upload on the io scheduler. The first observeOn moves to
      // computation, but the last observeOn sends delivery to the main thread. The Disposable from
      // onSubscribe is not kept, so this upload is not in compositeDisposable.
      createUploadObservable(uploadUrl, file, path, uploadType)
        .observeOn(io.reactivex.schedulers.Schedulers.computation())
        .subscribeOn(schedulerProvider.io())
        .observeOn(
          schedulerProvider
            .mainThread()
        )
        .subscribe(object : Observer<UploadStatus> {
          override fun onNext(data: UploadStatus) {

            // Statuses that arrive while no view is attached are dropped.
            if (view != null)
              view!!.showMessages(data)
          }

          override fun onComplete() {
          }

          override fun onSubscribe(d: Disposable) {

          }

          override fun onError(e: Throwable) {

            // This path is reached only by failures outside the source, because the source reports
            // its own failures as a status.
            val result = UploadStatus(false, 0, "")
            if (view != null)
              view!!.showMessages(result)
          }
        })
    } catch (ex: Exception) {

    }
  }


}
