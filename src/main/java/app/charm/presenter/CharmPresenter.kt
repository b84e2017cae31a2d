/*
 * Keeps a video's selectable items ("charms") in step between the player view, local storage
 * behind AppStore and a remote store reached with a signed-in session. onVideoUrlChanged picks one
 * of four paths: anonymous sign-up, email sign-in, token refresh or a direct fetch. Each success
 * persists the session as JSON through saveAuthData, and loadBelvaLor then fetches the remote
 * charms. loadTopCharms fetches the video's top charms, sets frameRate, indexes them by objectId
 * and starts loadTouchData, after which getTouchCharms matches touch rows against the playback
 * frame. selectCharm and saveCharm update savedCharms, push a progress count to the view and
 * persist locally, then remotely through addCharm. All Rx work subscribes on io, observes on the
 * main thread and is added to the shared CompositeDisposable.
 */
package app.charm.presenter

import android.util.ArrayMap
import android.util.Log
import app.base.BasePresenter
import app.plugin.control.PlayerControls
import com.torreren.android.datamanager.AppStore
import com.torreren.android.model.auth.SignInResponse
import com.torreren.android.model.auth.signup.SignUpRequest
import com.torreren.android.model.auth.token.RefreshTokenRequest
import com.torreren.android.model.charm.AuxFlag
import com.torreren.android.model.charm.Charm
import com.torreren.android.utils.schedulers.SchedulerProvider
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * State here is shared by every callback: savedCharms, topCharms with its index map, touchData and
 * authData are only changed from main-thread subscribers or the caller's thread.
 */
class CharmPresenter(
    private val dataManager: AppStore,
    private val disposables: CompositeDisposable,
    private val schedulers: SchedulerProvider
) : BasePresenter<PlayerControls>() {
    /**
     * Null until selectCharm runs; afterwards it holds the last built or looked-up charm.
     */
    private var currentCharm: Charm? = null
    /**
     * selectCharm increments this for "0" and for ordinary object ids, but not for "-100".
     */
    private var position = 0
    /**
     * Must be set through setVideoId before selectCharm is called with "0" or "-100", or reading
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var mVideoId: String
    /**
     * Filled lazily by getAuthData from the JSON kept in dataManager.appVersion.
     */
    private var authData: SignInResponse? = null
    /**
     * Each row is the list of ints parsed from one JSON array. findTouchCharms reads indexes 0 to
     * 7: indexes 5 and 6 are compared with the frame, 4 as a key, and 7 must be 0.
     */
    private var touchData: ArrayList<ArrayList<Int>> = ArrayList()
    /**
     * Default until loadTopCharms replaces it from the response; used to turn milliseconds into
     * frame numbers.
     */
    private var frameRate = 25

    /**
     * loadTopCharms replaces this with the response list itself, and indexedTopCharmMap must be
     * rebuilt with it so that every mapped index points into this list.
     */
    var topCharms : MutableList<Charm> = ArrayList()
    private val indexedTopCharmMap: ArrayMap<String, Int> = ArrayMap()
    /**
     * Insertion-ordered; saveCharm and mergeCharms move an updated entry to the end.
     */
    val savedCharms: MutableList<Charm> = ArrayList()

    fun setAutoPlay(autoPlay: Boolean) {
        dataManager.setNotificationsEnabled(autoPlay)
    }
    fun setTimestamp(timestamp:Long){
    }
    fun setPosition(pos:Int){
        position = pos
    }

    fun setVideoId(videoId:String){
        this.mVideoId = videoId
    }

    fun setLoaded(loaded:Boolean){
    }
    fun setSyncOffset(offset:Int){
    }

    fun getCurrentCharm():Charm?{
        return currentCharm
    }
    fun getPosition():Int{
        return position
    }
    /**
     * Multiplying before dividing keeps integer precision: 2000 ms at 25 fps gives 2000*25/1000 =
     * 50. The product overflows Int once progress passes Int.MAX_VALUE/frameRate, about 85.9
     * million ms at 25 fps.
     */
    fun getTouchCharms(startX: Float, endX: Float, progress: Int):ArrayList<ArrayList<Int>>{
        // progress is in milliseconds, touch data is indexed by frame
        return findTouchCharms(startX, endX, progress*frameRate/1000)
    }
    /**
     * A row matches when index 7 is 0, its index 5 is at or before the frame, and the next row has
     * the same index 4 with index 5 at or after the frame. Example: row (4=7, 5=40, 7=0) followed
     * by (4=7, 5=60) matches frame 50. Rows whose first four values are all zero and whose 5 and 6
     * strictly bracket the frame fall into the empty first branch and are never added. Only the
     * first match per index-4 value is kept.
     */
    private fun findTouchCharms(startX: Float, endX: Float, frametime: Int):ArrayList<ArrayList<Int>>{
        Log.d("cbpresenter", "frametime"+frametime)
        val res = ArrayList<ArrayList<Int>>()
        try {
            for ((idx, i) in touchData.withIndex()){
                // The last row has no successor to compare with, so scanning stops one row early.
                if (idx+1 >= touchData.size) break
                if (i[5] < frametime && i[6] > frametime && i[0]==0 && i[1]==0 &&
                    i[2]==0 && i[3]==0){
                }
                else if (i[7] == 0 && i[5].compareTo(frametime)<=0 && touchData[idx+1][5]>=frametime && (touchData[idx][4]==
                            touchData[idx+1][4])){
                    // the same object is here, the bounding box is ignored
                    var alreadyPresent = false
                    for (item in res){
                        if (item[4] == i[4]) alreadyPresent = true
                    }
                    if (!alreadyPresent) {
                        res.add(i)
                    }
                }
            }
            // On a row shorter than eight values the catch below leaves res holding the matches
            // found so far, which are then returned.
            return res
        }catch (e:NullPointerException){
        }
        catch (e:IndexOutOfBoundsException){
        }
        return res;
    }

    /**
     * expiryTime holds the moment the session was saved, because saveAuthData stamps it with the
     * current time. This is therefore true once more than 3,500,000 ms (58 min 20 s) have passed,
     * and the !! throws when there is no session or no stamp.
     */
    private fun isTokenExpired(): Boolean {
        return System.currentTimeMillis() - getAuthData()?.expiryTime!! > 3500000
    }
    /**
     * With no session it only hides the controls. With an expired token it refreshes first, and
     * refreshThenAction calls back here. The token is freshly stamped by then, so the second pass
     * saves through saveTaggedItem instead of looping. Exceptions thrown while building the call
     * are swallowed.
     */
    private fun addCharm(charm: Charm){
        try {
            if (getAuthData()!=null) {
                if (isTokenExpired()) {
                    refreshThenAction(CharmAction.ADD_CHARM, charm)
                } else{
                    disposables.add(dataManager.saveTaggedItem(
                        charm.id,
                        getAuthData()?.localId.toString(),
                        charm, getAuthData()?.idToken.toString()
                    )
                        .subscribeOn(schedulers.io())
                        .observeOn(schedulers.mainThread())
                        .subscribe({
                            view!!.hideControls()
                        }, { handleError(it) }))
                }
            }
            else view!!.hideControls()
        }
        catch (ex:Exception){
        }
    }
    /**
     * Same session and refresh pattern as addCharm; a successful result is dropped, and with no
     * session nothing happens.
     */
    private fun deleteCharm(charm: Charm){
        try {
            if (getAuthData()!=null) {
                if (isTokenExpired()) {
                    refreshThenAction(CharmAction.DELETE_CHARM, charm)
                } else{
                    disposables.add(dataManager.saveItemDetail(
                        charm.id,
                        getAuthData()?.idToken.toString(),
                        charm, getAuthData()?.idToken.toString()
                    )
                        .subscribeOn(schedulers.io())
                        .observeOn(schedulers.mainThread())
                        .subscribe(IgnoreCharmDeleteResult, { handleError(it) }))
                }
            }
        }
        catch (ex:Exception){
        }
    }
    /**
     * Replaces savedCharms with what the local store holds, then reports progress to the view.
     */
    fun loadCharms(){
        try {
            var updateNeeded = false
            disposables.add (
                dataManager.loadCharms()
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.mainThread())
                    .subscribe({ charms-> run {
                        savedCharms.clear()
                        savedCharms.addAll(charms)
                        view?.hideControls()
                        // The progress count leaves out an entry with id -100. For example, five
                        // saved charms including one with id -100 report 4, while five without one
                        // report 5.
                        for (i in savedCharms.indices){
                            if (savedCharms[i].id == -100){
                                updateNeeded = true
                                view?.setProgress(savedCharms.size-1)
                                break
                            }
                        }
                        if (!updateNeeded){
                            view?.setProgress(savedCharms.size)
                        }
                    } }, IgnoreErrorOnCharmLoad))
       }
        catch (e:Exception){}
    }
    /**
     * touchData is cleared at once, before the fetch returns, so getTouchCharms yields nothing
     * until the rows arrive. An element that is not an array of numbers throws inside the
     * callback, RxJava hands that to the error consumer, and the rows parsed so far stay in
     * touchData.
     */
    fun loadTouchData(videoId:String){
        touchData.clear()
        try {
            disposables.add(
                dataManager.fetchRawJson(videoId)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe({ array ->
                    run {
                        for (data in array) {
                            val t = ArrayList<Int>()
                            for (temp in data.asJsonArray) {
                                t.add(temp.asInt)
                            }
                            touchData.add(t)
                        }
                        setLoaded(true)
                    }
                }, { handleError(it) })
            )
        }
        catch (e:Exception){
        }
    }
    /**
     * Hands the list to replaceCharms without merging only after clearing the stored charms
     * completes. If clearing fails, nothing is replaced.
     */
    private fun refreshCharms(charms:ArrayList<Charm>){
        try {
            disposables.add(dataManager.clearCharms()
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe({
                    replaceCharms(charms, false)
                }, IgnoreErrorOnCharmFetch))
        } catch (e: Exception) {
        }
    }

    /**
     * Saves the list through saveUsers, and only on success either replaces savedCharms outright
     * or merges into it. If the save fails, the in-memory list is left unchanged.
     */
    private fun replaceCharms(charms: ArrayList<Charm>, merge: Boolean){
        try {
            var updateNeeded = false
            disposables.add(dataManager.saveUsers(charms)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe({
                    if (!merge) {
                        savedCharms.clear()
                        savedCharms.addAll(charms)
                    }else{
                        mergeCharms(charms)
                    }
                    view?.hideControls()
                    for (i in savedCharms.indices){
                        if (savedCharms[i].id == -100){
                            updateNeeded = true
                            view?.setProgress(savedCharms.size-1)
                            break
                        }
                    }
                    if (!updateNeeded){
                        view?.setProgress(savedCharms.size)
                    }
                }, IgnoreErrorOnCharmSync))
        } catch (e: Exception) {
        }
    }
    /**
     * The parameter mVideoId shadows the field; the result string is dropped.
     */
    fun reportVideoEvent(mVideoId:String, x1:Float, y1:Float, x2:Float, y2:Float,
                         start:Int, end:Int, deviceId:String){
        try {
            disposables.add(dataManager.generateShareImage(mVideoId, x1,y1,
                start, end, deviceId).
            subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(
                    IgnoreStringResult,
                    { handleError(it) }))
        } catch (ex: Exception) {
        }
    }

    /**
     * Saving must come first, because loadBelvaLor reads localId and idToken through getAuthData.
     */
    private fun onAuthRetrieved(authData: SignInResponse) {
        saveAuthData(authData)
        loadBelvaLor()
    }

    /**
     * CharmAction.NONE makes the refresh end by reloading the remote charms.
     */
    private fun refreshThen(uploadMore: CharmAction){
        refreshThenAction(uploadMore, null)
    }
    /**
     * Sends a "refresh_token" grant built from the stored refresh token. On success it copies the
     * new refresh and id tokens into authData, saves it (which restamps expiryTime) and then
     * dispatches on uploadMore. The authData!! needs a session, which callers reach only after
     * getAuthData has returned non-null.
     */
    private fun refreshThenAction(uploadMore: CharmAction, charm: Charm?) {
        try {
            val rtoken = RefreshTokenRequest()
            rtoken.setGrantType("refresh_token")
            rtoken.setRefreshToken(getAuthData()?.refreshToken.toString())
            disposables.add(dataManager.uploadChunk(rtoken)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe({ data ->
                    authData?.refreshToken = data.refreshToken.toString()
                    authData?.idToken = data.idToken.toString()
                    authData?.expiryTime = System.currentTimeMillis()
                    saveAuthData(authData!!)
                    if (uploadMore == CharmAction.NONE) {
                        loadBelvaLor()
                    }
                    if (uploadMore == CharmAction.ADD_CHARM && charm!=null){
                        addCharm(charm)
                    }
                    if (uploadMore == CharmAction.DELETE_CHARM && charm!=null){
                        deleteCharm(charm)
                    }
                }, { handleError(it) }))
        } catch (e: Exception) {

        }
    }

    /**
     * The request carries only returnSecureToken, with no email or password. A success goes
     * through onAuthRetrieved.
     */
    private fun requestAnonymousAuth() {
        try {
            val signUpReq = SignUpRequest()
            signUpReq.setReturnSecureToken(true)
            disposables.add(
                dataManager.uploadFile(signUpReq)
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.mainThread())
                    .subscribe({ data ->
                        onAuthRetrieved(data)
                    }, { throwable -> handleError(throwable) }))

        } catch (ex: Exception) {

        }
    }

    /**
     * Overwrites the passed object's expiryTime with the current time, so the field always records
     * when it was saved. The JSON stored in dataManager.appVersion is what getAuthData reads back
     * later.
     */
    fun saveAuthData(authData: SignInResponse){
        authData.expiryTime = System.currentTimeMillis()
        this.authData = authData
        val jsonData = Gson().toJson(authData)
        dataManager.appVersion = jsonData
    }

    /**
     * Fallback used by signIn; it builds the same request but sends it through uploadImage.
     */
    private fun loginWithUsername(email:String){
        try {
            val signUpReq = SignUpRequest()
            signUpReq.setReturnSecureToken(true)
            signUpReq.setEmail(email)
            signUpReq.setPassword("PASSWORD_PLACEHOLDER")
            disposables.add(dataManager.uploadImage(signUpReq)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe({ data ->
                    onAuthRetrieved(data)
                }, { handleError(it) }))

        } catch (ex: Exception) {

        }
    }

    /**
     * The response is a JSON object whose values are each deserialized into a Charm with Gson; a
     * null response gives an empty list. When the view is not playing, the stored charms are
     * cleared and replaced. While playing, they are merged so the list is not emptied
     * mid-playback. With no view attached, the !! throws, the error consumer swallows it and
     * setLoading(false) is not reached.
     */
    private fun loadBelvaLor(){
        try{
            disposables.add(dataManager.fetchWallet(
                getAuthData()?.localId.toString(),
                getAuthData()?.idToken.toString())
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe({
                run {
                    val charmsReceived : ArrayList<Charm> = ArrayList()
                    if (it!=null) {
                        val iter = it.keySet()
                        for (item in iter) {
                            val t = it.getAsJsonObject(item).toString()
                            charmsReceived.add(Gson().fromJson(t, Charm::class.java))
                        }
                    }
                    // collect charms in the temp list, replace the stored ones or merge them while playing
                    if (!view?.isPlaying()!!){
                        refreshCharms(charmsReceived)
                    }else{
                        replaceCharms(charmsReceived, true)
                    }
                    view?.setLoading(false)

                } }, IgnoreErrorOnAuthRefresh))

        }
        catch (ex:Exception){}
    }

    /**
     * A null result or any error falls back to loginWithUsername with the same email.
     */
    private fun signIn(email:String) {
        try {
            val signUpReq = SignUpRequest()
            signUpReq.setReturnSecureToken(true)
            signUpReq.setEmail(email)
            signUpReq.setPassword("PASSWORD_PLACEHOLDER")
            disposables.add(dataManager.uploadVideo(signUpReq)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe({ data ->
                    if(data ==null) {
                        loginWithUsername(email)
                    }else{
                        onAuthRetrieved(data)
                    }
                },{loginWithUsername(email)}))

        } catch (ex: Exception) {

        }
    }

    /**
     * vid is the id with ".com" replaced, so "x.com" becomes "xandroidapp.com", and it is then
     * compared with and used as the session email. Every branch that changes identity first calls
     * checkAuthState to clear the stored charms.
     */
    fun onVideoUrlChanged(videoId:String?) {
       val vid = videoId?.replace(".com", "androidapp.com")
        // if authData is not null check if the user is a named one or anonymous
       if ((getAuthData() != null )){
           if (getAuthData()?.email.isNullOrEmpty()
               && !((vid == null) || vid.isEmpty()) && savedCharms.size > 0) {
               view?.onRefresh()
               return
           }
           if ((vid == null) || vid.isEmpty()) {
               if (getAuthData()?.email != null){
               checkAuthState()
               requestAnonymousAuth()
               return
           } }
           // Reaching this line with vid null would need a non-empty email, and the branch above
           // already returned for that case, so vid!! holds here. A null or empty vid with a null
           // or empty email compares equal and goes on to the token check.
           if (!getAuthData()?.email.orEmpty().equals(vid.orEmpty())){
               // new auth
               checkAuthState()
               signIn(vid!!)
               return
           }
           else if (isTokenExpired()) {
               // auth is present, token may or may not be expired
               refreshThen(CharmAction.NONE)
           } else{
               // the user is valid and token is valid, can fetch charm started here
               loadBelvaLor()
           }
       }
       else{
           // auth is null, so different action based on the fact if vid is valid or not
           checkAuthState()
           login(vid)
       }
    }

    /**
     * A null or empty id means an anonymous sign-up; otherwise the id is used as the sign-in
     * email.
     */
    fun login(vid: String?) {
        if (vid==null || vid.isEmpty()){
            requestAnonymousAuth()
            return
        }
        signIn(vid)
    }

    /**
     * Looks only at top charms through the index; savedCharms is not consulted.
     */
    fun hasCharm(objectId: String) : Boolean {
       return indexedTopCharmMap.containsKey(objectId)
    }

    /**
     * An id missing from the index makes the !! throw, so callers check hasCharm first.
     */
    fun getCharmById(objId:String): Charm {
        return topCharms[indexedTopCharmMap[objId]!!]
    }

    /**
     * "0" builds a new charm with id mVideoId.hashCode(), and "-100" builds one with id -100 only
     * when savedCharms is non-empty, without moving position. Both need topCharms to be non-empty,
     * or topCharms[0] throws. Any other id reuses the top-charm object itself, so the stamping
     * below also changes the entry in topCharms.
     */
    fun selectCharm(objId:String){
        if (objId=="0"){
            currentCharm = Charm()
            currentCharm!!.id = mVideoId.hashCode()
            currentCharm!!.vid = mVideoId
            currentCharm!!.movieName = topCharms[0].movieName
            // For movieName "M" and songName "S" this gives "M, S".
            currentCharm!!.songName = topCharms[0].movieName+", "+topCharms[0].songName
            currentCharm!!.hasLook = "-2"
            currentCharm!!.title = ""
            currentCharm!!.subtitle = ""
            currentCharm!!.boundingBox = AuxFlag()
            position+=1
        }else if (objId=="-100"){
            if (savedCharms.size>0){
                currentCharm = Charm()
                currentCharm!!.id = -100
                currentCharm!!.vid = mVideoId
                currentCharm!!.movieName = topCharms[0].movieName
                currentCharm!!.songName = topCharms[0].movieName+", "+topCharms[0].songName
                currentCharm!!.hasLook = "-100"
                currentCharm!!.title = ""
                currentCharm!!.subtitle = ""
                currentCharm!!.boundingBox = AuxFlag()
            } else return
        }else {
            currentCharm = getCharmById(objId)
            position+=1
        }
        currentCharm?.updatedTime = System.currentTimeMillis()
        currentCharm?.userId = dataManager.refreshToken
        currentCharm?.read = false
        if (currentCharm != null) {
            saveCharm(currentCharm!!)
        }
    }

    fun isLoggedIn(): Boolean{
        return dataManager.isReady
    }

    // Charms saved since the last plugin tap; the overlay reads and resets it.
    private var touchCount = 0
    fun newCharmCount(): Int = touchCount
    fun updateTouchCount(count: Int) { touchCount = count }
    fun updateCharmCount(count: Int) { view?.onCharmCountChanged(count) }

    /**
     * If a charm with the same id is already saved, that stored instance, not the argument, is
     * removed and re-added at the end with a new updatedTime. A new id appends the argument and
     * counts it in touchCount. Example: saving B into [A, B, C] gives [A, C, B] with touchCount
     * unchanged, while saving a new D appends it, adds one to touchCount and reports progress 4.
     * The charm is then written locally, and only after that succeeds is it sent remotely through
     * addCharm.
     */
    fun saveCharm(charm: Charm){
        var found = false
        var c = charm
        for ((z, ir) in savedCharms.withIndex())
            if (ir.id == charm.id) {
                found = true
                c = ir
                savedCharms.removeAt(z)
                view?.onRefresh()
                break
            }
        c.updatedTime = System.currentTimeMillis()
        savedCharms.add(c)

        if (!found){
            charm.userId = dataManager.refreshToken
            touchCount += 1
        }
        var updateNeeded = false
        for (i in savedCharms.indices){
            if (savedCharms[i].id == -100){
                updateNeeded = true
                view?.setProgress(savedCharms.size-1)
                break
            }
        }
        if (!updateNeeded){
            view?.setProgress(savedCharms.size)
        }
        try {
            disposables.add(
                dataManager.saveCharm(c)
                    .subscribeOn(schedulers.io())
                    .observeOn(schedulers.mainThread())
                    .subscribe({  addCharm(c) },IgnoreErrorOnCharmSave))

        }
        catch (ex:Exception){}
    }
    /**
     * An incoming charm replaces a stored one with the same id only when both updatedTime values
     * are set and the stored one is older; the replacement is appended at the end. Ids with no
     * match are appended, and equal, newer or untimed stored entries are kept. Each removeAt is
     * paired with an add, so the size stays the same and the index range computed for the inner
     * loop stays valid.
     */
    private fun mergeCharms(belvaLor: ArrayList<Charm>){
        for (index in belvaLor.indices){
            var matchFound = false
            for (j in savedCharms.indices){
                if (savedCharms[j].id==belvaLor[index].id) matchFound = true
                if (savedCharms[j].id==belvaLor[index].id &&
                    savedCharms[j].updatedTime!=null &&
                    belvaLor[index].updatedTime!=null &&
                    savedCharms[j].updatedTime!!<belvaLor[index].updatedTime!!){
                    // replace with the newer charm
                    matchFound = true
                    savedCharms.removeAt(j)
                    savedCharms.add(belvaLor[index])
                }
            }
            if (!matchFound){
                savedCharms.add(belvaLor[index])
            }
        }
    }
    /**
     * Clears the stored charms, dropping both the result and any error. It is not awaited, so the
     * sign-in that callers start right after it runs alongside it.
     */
    private fun checkAuthState(){
        try {
            disposables.add(dataManager.clearCharms()
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe(
                    IgnoreBooleanResult,
                    IgnoreErrorOnAuthCheck))
        }
        catch (ex:Exception){}
    }

    /**
     * While the stored JSON yields null, authData stays null and each call parses again.
     */
    fun getAuthData(): SignInResponse? {
        if (authData==null){
            authData = Gson().fromJson(dataManager.appVersion, SignInResponse::class.java)
        }
        return authData
    }

    /**
     * Only the first data entry is used. A non-empty top-charm list sets up the touch data and
     * shows the plugin; any other outcome, including an error, marks the plugin not ready and
     * hides it together with the charm sheet. An exception thrown inside the success callback,
     * such as a null frameRate hitting !!, is routed to the error consumer.
     */
    fun loadTopCharms(videoId: String) {
        try {
            disposables.add(dataManager.fetchBadges(videoId, dataManager.refreshToken)
                .subscribeOn(schedulers.io())
                .observeOn(schedulers.mainThread())
                .subscribe({ response ->
                    if (response != null && response.data != null && response.data!!.size > 0) {
                        frameRate = response.data!![0].frameRate!!.toInt()
                        topCharms.clear()
                        indexedTopCharmMap.clear()
                        if (response.data!![0].topCharms != null && response.data!![0].topCharms!!.isNotEmpty()) {
                            // The list from the response is assigned, not copied, so later changes
                            // to topCharms change the response's list too.
                            topCharms = (response.data!![0].topCharms as MutableList<Charm>?)!!
                            for (i in topCharms.indices) {
                                indexedTopCharmMap[response.data!![0].topCharms!![i].objectId!!] = i
                            }
                            if (response.data!![0].modifiedOn != null) {
                                setTimestamp(response.data!![0].modifiedOn!!)
                            }
                            // fall back to the second touch data url when the first one is blank
                            var touchUrl = response.data!![0].topCharms!![0].vid ?: ""
                            if (touchUrl.trim().isEmpty()) {
                                touchUrl = response.data!![0].topCharms!![0].videoId ?: ""
                            }
                            view!!.onVideoIdChanged(touchUrl)
                            loadTouchData(touchUrl)
                            view?.setPluginReady(true)
                            view?.showPlugin()
                            view?.initPlugin()
                            return@subscribe
                        }
                        view?.setPluginReady(false)
                        view?.hidePlugin()
                        view?.hideCharmSheet()
                        return@subscribe
                    }
                    view?.setPluginReady(false)
                    view?.hidePlugin()
                    view?.hideCharmSheet()
                }, { throwable ->
                    view?.setPluginReady(false)
                    view?.hidePlugin()
                    view?.hideCharmSheet()
                    handleError(throwable)
                }))
        } catch (e: Exception) {
        }
    }

    /**
     * Returns the refresh token unless its text is empty, in which case the device id is returned.
     */
    fun getUserId(): String {
        val id = dataManager.refreshToken
        return if (id.toString().isEmpty()) dataManager.deviceId.toString() else id
    }

    /**
     * Tells refreshThenAction what to do once a new token arrives: NONE reloads the remote charms,
     * while ADD_CHARM and DELETE_CHARM retry that call with the charm.
     */
    enum class CharmAction {
        NONE, ADD_CHARM, DELETE_CHARM
    }

    /**
     * Named no-op consumers passed to subscribe where a failure or result is deliberately dropped.
     * Passing an error consumer keeps RxJava from reporting the error as unhandled.
     */
    object IgnoreErrorOnCharmFetch : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }
    object IgnoreErrorOnCharmLoad : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }
    object IgnoreErrorOnAuthRefresh : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }
    /**
     * Drops the delete result; the other Ignore*Result objects likewise drop String and Boolean
     * results.
     */
    object IgnoreCharmDeleteResult : Consumer<Charm?> {
        override fun accept(t: Charm?) {
        }
    }
    object IgnoreStringResult : Consumer<String> {
        override fun accept(t: String) {
        }
    }
    object IgnoreErrorOnCharmSync : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // do nothing here
        }
    }
    object IgnoreErrorOnCharmSave : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // do nothing here
        }
    }
    object IgnoreErrorOnAuthCheck : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            // do nothing here
        }
    }
    object IgnoreBooleanResult : Consumer<Boolean> {
        override fun accept(t: Boolean) {
            // do nothing here
        }
    }
}
