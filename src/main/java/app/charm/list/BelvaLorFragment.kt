/*
 * Shows a vertical list of charms, either the user's saved charms (type "MYCHARMS") or the top
 * charms of one video, next to a detail pane hosted in a child container. onCreateView reads the
 * arguments, builds the presenter through the DI component, creates the adapter over the shared
 * charms list, asks the presenter to load, and then wires the RecyclerView. The presenter
 * callbacks showCharms and showSearchResults refill charms and notify the adapter, while clicks
 * and removals come back through onCharmClicked and onCharmSelected. Other screens are kept in
 * step through dash-separated EventBus string messages, which this class both posts and handles.
 */
package app.charm.list

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.charm.detail.CharmDetailFragment
import app.charm.feed.CharmPresenter
import app.cast.all.AllCastFragment
import charms.result.di.BelvaLorComponent
import charms.result.di.CharmResultPresenterModule
import charms.result.di.CharmResultView
import com.torreren.android.App
import com.torreren.android.R
import com.torreren.android.data.model.allcast.AllCast
import com.torreren.android.di.module.AppModule
import com.torreren.android.model.charm.Charm
import com.torreren.android.ui.userprofile.userprofile.UserProfileActivity
import com.torreren.android.utils.AnalyticsTracker
import com.torreren.android.utils.CustomLinearLayoutManager
import com.torreren.android.utils.image.IconSpan
import com.torreren.charmboardsdk.core.view.VideoIdHolder
import com.torreren.charmboardsdk.view.CharmSelectListener
import com.torreren.charmboardsdk.view.PathTextView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.io.Serializable

class BelvaLorFragment : BaseFragment(), CharmResultView, CharmSelectListener,
    CharmClickListener {

    /**
     * Cast fragment created by showRelated, kept so removeCastFragment can take it out of the
     * child container later.
     */
    private var castFragment: AllCastFragment? = null

    private var detailFragment: CharmDetailFragment? = null
    private var adapter: BelvaLorAdapter? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Taken from the "COUNT" argument or from a "Charm Added" message; showSearchResults uses it
     * to pick the selected row and the scroll target.
     */
    private var count: Int = 0

    /**
     * Adapter position of the last click, forwarded to the detail fragment under "position".
     */
    private var position: Int = 0
    private var emptyCardView: RelativeLayout? = null
    private var emptyTextView: AppCompatTextView? = null
    private var goCollectionView: TextView? = null

    private var detailsContainer: FrameLayout? = null

    private var selectedCharm: Charm? = null

    /**
     * Set only on the hasLook "-2" click path; showCharmDetail and showRelated read its vid and
     * songName, so it must be set before either runs.
     */
    private var currentCharm: Charm? = null

    lateinit var belvaLorPresenter: CharmPresenter

    private var toast: Toast? = null

    private var videoId: String? = ""
    /**
     * Full list from the last showSearchResults call; charms may hold only its prefix up to the id
     * -100 item, and onCharmClicked reveals the rest from here.
     */
    private var totalMyCharms: ArrayList<Charm> = ArrayList()
    private var belvaLorType: String? = ""
    /**
     * The instance handed to the adapter, so later updates use clear/addAll/remove on it rather
     * than reassignment.
     */
    private var charms: MutableList<Charm> = ArrayList()

    /**
     * Any belvaLorType other than "MYCHARMS", including null, falls through to the per-video top
     * charms request.
     */
    private fun loadCharms() {
        if (belvaLorType == "MYCHARMS")
            belvaLorPresenter.loadBelvaLor()
        else
            loadCharmsForVideo()
    }

    private fun loadCharmsForVideo() {
        charms.clear()
        // Throws if no "VideoId" argument was supplied, because videoId is force-unwrapped.
        belvaLorPresenter.loadTopCharms(videoId!!)
    }

    /**
     * belvaLorPresenter is lateinit and is not assigned anywhere in this class, so it must be
     * populated through the component before the next line reads it; otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private fun initPresenter() {
        val appModule = AppModule(context!!)

        val belvaLorComponent = BelvaLorComponent.builder()
            .appModule(appModule)
            .charmResultPresenterModule(CharmResultPresenterModule())
            .build()

        belvaLorComponent.attachView(this)

        this.belvaLorPresenter.setView(this)

        setPresenter(belvaLorPresenter)
    }

    /**
     * Works from currentCharm rather than the parameter; onCharmClicked sets currentCharm just
     * before calling this. A null vid is sent as an empty string.
     */
    private fun showCharmDetail(charm: Charm) {
        emptyCardView?.visibility = View.GONE
        detailsContainer!!.visibility = View.VISIBLE
        belvaLorPresenter.onVideoSelected(currentCharm!!.vid ?: "")
    }

    /**
     * Marks the charm read and persists that through the presenter before building the detail
     * fragment's arguments.
     */
    private fun openCharmDetailFragment(charm: Charm, imageView: ImageView) {
        charm.read = true

        belvaLorPresenter.updateCharm(charm)
        emptyCardView?.visibility = View.GONE

        selectedCharm = charm
        charm.prepareDetails()
        detailsContainer!!.visibility = View.VISIBLE
        detailFragment = CharmDetailFragment()
        val bundle = Bundle()
        bundle.putInt("position", position)
        bundle.putString("Image Url", belvaLorPresenter.getCharmImageUrl(selectedCharm!!))
        bundle.putString("belvaLorType", belvaLorType)
        bundle.putSerializable("CHARM", selectedCharm)
        if (arguments != null) {
            // Bundle.getInt returns 0 for a missing key, so the null check always passes and
            // INTERIM is copied only when it is exactly 1.
            if (arguments?.getInt("INTERIM") != null) {
                if (arguments?.getInt("INTERIM") == 1)
                    bundle.putInt("INTERIM", 1)
            }
        }

        detailFragment!!.arguments = bundle
        // Adding to the back stack lets Back pop the detail; commitAllowingStateLoss avoids the
        // exception thrown when committing after state has been saved.
        val beginTransaction: FragmentTransaction =
            childFragmentManager.beginTransaction().addToBackStack(null)
        beginTransaction.replace(R.id.details_fragment, detailFragment!!).commitAllowingStateLoss()
    }

    override fun showCount(i: Int) {
        if (isAdded && isVisible) {
            userVisibleHint
        }
    }

    override fun onCharmClicked(
        charm: Charm,
        fragment: BelvaLorFragment,
        position: Int,
        imageView: ImageView?
    ) {
        this.position = position

        // Any exception in this block is swallowed, which also skips the analytics call; for
        // example, a null imageView makes imageView!! throw before openCharmDetailFragment runs.
        try {
            // The id -100 item splits the list: clicking it removes it from both lists and appends
            // the rest of totalMyCharms from this position. Example: with six items total and the
            // marker at index 3, charms shows four rows; after both removals totalMyCharms has
            // five, and subList(3, 5) adds items 3 and 4, so all five show.
            if (charm.id == -100) {
                charms.remove(charm)
                totalMyCharms.remove(charm)
                if (position == 0) charms.addAll(totalMyCharms) else {
                    if (position < totalMyCharms.size) {
                        val subList =
                            totalMyCharms.subList(position, totalMyCharms.size)
                        val size = subList.size
                        charms.addAll(subList)
                    }
                }
                adapter?.notifyDataSetChanged()
            } else {

                // A hasLook of "-2" clears any detail fragment and asks the presenter about the
                // charm's video; every other charm clears the cast view and opens the detail
                // fragment.
                if (charm.hasLook != null && charm.hasLook == "-2") {

                    removeDetailFragment()
                    currentCharm = charm
                    showCharmDetail(charm)
                } else {


                    removeCastFragment()

                    openCharmDetailFragment(charm, imageView!!)
                }
            }
            (activity?.application as? App)?.let {
                AnalyticsTracker.trackVideoOrientation(
                    it, belvaLorPresenter.sessionKey,
                    "CHARMLISTFRAGMENT",
                    "VIEW_MORE",
                    videoId.toString(),
                    charm.videoUrl.toString(),
                    charm.movieName.toString(),
                    charm.songName.toString(), "", "PORTRAIT"
                )
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Replaces the list with the response and posts its size appended to "TOPCHARMCOUNT", for
     * example "TOPCHARMCOUNT5".
     */
    override fun showCharms(response: List<Charm>) {
        charms.clear()
        charms.addAll(response)
        adapter!!.notifyDataSetChanged()
        EventBus.getDefault().post("TOPCHARMCOUNT" + response.size)
        recyclerView!!.scrollToPosition(1)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The instance survives configuration changes, so onCreate does not run again but
        // onCreateView does, and fields keep their values.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        val inflate: View = inflater.inflate(R.layout.cb_fragment_charm_list, viewGroup, false)
        rootView = inflate

        try {
            // EventBus throws if the same subscriber is registered twice, which a retained
            // instance can hit when its view is recreated; the try keeps that from failing view
            // creation.
            EventBus.getDefault().register(this@BelvaLorFragment)
        } catch (e: Exception) {
        }

        videoId = arguments!!.getString("VideoId")
        belvaLorType = arguments!!.getString("belvaLorType")
        recyclerView = rootView!!.findViewById(R.id.charm_list)
        detailsContainer = rootView!!.findViewById(R.id.details_fragment)
        emptyCardView = rootView?.findViewById(R.id.empty_text_card_non_first)
        emptyTextView = rootView?.findViewById(R.id.empty_text_non_first)
        // Three spaces are appended so the IconSpan can replace the last one with the icon; for a
        // 20-character message the span covers index 22 of 23.
        val emptyString: String =
            resources.getString(R.string.you_have_not_added_any_charm).toString() + "   "

        val stringBuilder = SpannableStringBuilder(emptyString)

        stringBuilder.setSpan(
            IconSpan(
                context!!,
                R.drawable.ic_discover_black
            ), emptyString.length - 1, emptyString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        emptyTextView?.text = stringBuilder
        goCollectionView = rootView?.findViewById(R.id.tvGoCollection)
        toast = Toast(context)
        // Created before the adapter so that the adapter and this fragment share the same list
        // object.
        charms = ArrayList<Charm>()

        initPresenter()

        adapter = BelvaLorAdapter(
            charms,
            this,
            belvaLorType!!,
            this,
            this
        )
        loadCharms()
        // getInt never returns null, so count becomes the "COUNT" argument, or 0 when the key is
        // absent.
        if (arguments != null) if (arguments?.getInt("COUNT") != null) count =
            arguments!!.getInt("COUNT", 0)
        setupRecyclerView()

        goCollectionView?.setOnClickListener {
            val intent = Intent(context, UserProfileActivity::class.java)
            intent.putExtra("COLLECTION", "CHARMCOLLECTION")
            startActivity(intent)
        }

        return inflate
    }

    private fun setupRecyclerView() {
        recyclerView!!.adapter = adapter
        val linearLayoutManager = CustomLinearLayoutManager(
            context!!
        )
        recyclerView!!.layoutManager =
            linearLayoutManager
        // Removes any scroll listeners already on this RecyclerView so the presenter's observer is
        // the only one attached.
        recyclerView!!.clearOnScrollListeners()
        belvaLorPresenter.observeScroll(recyclerView!!)
    }

    override fun showRelated(list1: List<AllCast>) {
        castFragment = AllCastFragment()
        val bundle = Bundle()

        // The cast to Serializable throws ClassCastException unless the runtime list type
        // implements it.
        bundle.putSerializable("castList", list1 as Serializable)
        bundle.putString("VideoId", videoId)

        bundle.putString(
            "imageUrl",
            "https://assets.images.example/im/cb/vb/" + currentCharm?.vid + ".jpg"
        )
        // currentCharm is force-unwrapped here, so this must follow a hasLook "-2" click.
        bundle.putString("title", currentCharm!!.songName)

        castFragment!!.arguments = bundle
        childFragmentManager.beginTransaction()
            .replace(R.id.details_fragment, castFragment!!).addToBackStack("Cast Detail Fragment")
            .commitAllowingStateLoss()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this@BelvaLorFragment)
        super.onDestroy()
    }

    /**
     * Messages are dash-separated and parsed without guards. "Charm Added-x-4" sets count to 4 and
     * reloads saved charms. "Charm Delete-N-i" reloads only when N differs from the local total.
     * "RELOADCOUNT-N" reloads only when the list is empty, N is positive and N differs from the
     * total.
     */
    @Subscribe
    fun onMessageEvent(msg: String) {
        if (msg.contains("Charm Added")) {
            if (belvaLorType == "MYCHARMS") {
                // The third dash-separated part must be an integer, or toInt throws
                // NumberFormatException.
                count = msg.split("-")[2].toInt()
                belvaLorPresenter.loadBelvaLor()
            }
        } else if (msg.contains("Charm Delete")) {
            if (belvaLorType == "MYCHARMS" && msg.split("-")[1].toInt() != totalMyCharms.size) {
                belvaLorPresenter.loadBelvaLor()
            }
        } else if (msg.contains("RELOADCOUNT-")) {
            if (charms.size == 0 && msg.split("-")[1].toInt() > 0
            ) {
                if (belvaLorType == "MYCHARMS" && msg.split("-")[1].toInt() != totalMyCharms.size)
                    belvaLorPresenter.loadBelvaLor()
            }
        } else if (msg.contains("REMOVEDETAIL")) {
            removeDetailFragment()
            removeCastFragment()
        } else if (msg == "CollapseSheet") {
            toast?.cancel()
        }
    }

    /**
     * Removes the fragment only while it is added; state and null exceptions are ignored, so
     * calling this when nothing is shown is harmless.
     */
    private fun removeCastFragment() {
        try {
            if (castFragment == null) return
            if (castFragment!!.isAdded) {
                val beginTransaction: FragmentTransaction =
                    childFragmentManager.beginTransaction()
                beginTransaction.remove(castFragment!!).commitAllowingStateLoss()
            }
        } catch (e: IllegalStateException) {
        } catch (e: NullPointerException) {
        }
    }

    private fun removeDetailFragment() {
        try {
            if (detailFragment == null) return
            if (detailFragment!!.isAdded) {
                val beginTransaction: FragmentTransaction? =
                    childFragmentManager?.beginTransaction()
                beginTransaction?.remove(detailFragment!!)?.commitAllowingStateLoss()
            }
        } catch (e: IllegalStateException) {
        } catch (e: NullPointerException) {
        }
    }

    /**
     * The hint can arrive before onCreateView, so a null recyclerView skips the work; the cast
     * assumes setupRecyclerView installed CustomLinearLayoutManager.
     */
    override fun setUserVisibleHint(z: Boolean) {
        super.setUserVisibleHint(z)
        if (z && recyclerView != null) {
            val layoutManager =
                recyclerView!!.layoutManager as CustomLinearLayoutManager
            val findFirstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
            showCount(findFirstVisibleItemPosition)
            showCount(findFirstVisibleItemPosition + 1)
        }
    }

    /**
     * Copies the whole response into totalMyCharms, then adds rows to charms only up to and
     * including the first id -100 item and stops there. A response holding just that one item adds
     * nothing, which leads to the empty state below.
     */
    override fun showSearchResults(response: List<Charm>) {
        charms.clear()
        totalMyCharms.clear()
        totalMyCharms.addAll(response)
        val it = response.size

        for (i in 0 until it) {
            if (response[0].id != -100 || response.size != 1) {
                charms.add(response[i])
                if (response[i].id == -100) {

                    // A marker in the last slot has nothing after it to reveal, so it is dropped
                    // again.
                    if (i == response.size - 1) {
                        charms.remove(response[i])
                    }
                    if (i == 0) {
                        recyclerView?.scrollToPosition(0)
                        adapter?.setSelectedPosition(0)
                    } else {
                        // Example: for A,B,C,marker with count 0, charms has 4 rows, so row 2 (C,
                        // just before the marker) is selected and the list scrolls to position 4
                        // with a 10-pixel offset.
                        if (charms.size > 2) {
                            if (count == 0)
                                adapter?.setSelectedPosition(charms.size - 2)
                            else {
                                if (charms.size - count > 0)
                                    adapter?.setSelectedPosition(count - 1)
                                else adapter?.setSelectedPosition(charms.size - 2)
                            }
                        } else {
                            adapter?.setSelectedPosition(0)
                        }

                        var layoutManager = recyclerView?.layoutManager as? LinearLayoutManager

                        layoutManager?.scrollToPositionWithOffset(
                            charms.size - count,
                            10
                        )
                    }
                    break
                }
                // This check can hold only on the final iteration, once every response item has
                // been added; a trailing marker is then removed when count equals response.size -
                // 1.
                if (count == response.size - 1 && response.size == charms.size) {
                    if (charms[charms.size - 1].id == -100)
                        charms.removeAt(charms.size - 1)
                }
            }
        }

        // When every item is shown, no marker cut the list, so the view returns to the top.
        if (totalMyCharms.size == charms.size)
            recyclerView?.scrollToPosition(0)

        adapter!!.setAutoSelect(true)
        adapter!!.notifyDataSetChanged()
        // The empty state hides both the list and the detail pane and tells listeners through
        // "MyCharmEmpty".
        if (charms.isEmpty()) {
            recyclerView?.visibility = View.GONE
            emptyCardView?.visibility = View.VISIBLE
            detailsContainer?.visibility = View.GONE
            EventBus.getDefault().post("MyCharmEmpty")
        } else {
            recyclerView?.visibility = View.VISIBLE
            emptyCardView?.visibility = View.GONE
        }
    }

    /**
     * Removes row i after persisting through the presenter; an out-of-range index is caught at
     * removeAt, which skips the UI update, toast and analytics.
     */
    override fun onCharmSelected(charm: Charm, i: Int) {
        if (charms.isEmpty()) return
        try {
            belvaLorPresenter.persistCharm(charm)
            charms.removeAt(i)
            totalMyCharms.remove(charm)

            // Subscribers use the number posted here. Example: a total of 6 with 4 rows shown;
            // removing row 1 leaves 5 and 3, so "Charm Delete-4-1" is posted, and this fragment's
            // own handler sees 4 ≠ 5 and reloads. When all rows were shown the sizes match, so the
            // posted count equals the total and no reload follows.
            if (charms.size == totalMyCharms.size) {
                EventBus.getDefault().post("Charm Delete" + "-" + totalMyCharms.size + "-" + i)
            } else
                EventBus.getDefault().post("Charm Delete" + "-" + (totalMyCharms.size - 1) + "-" + i)

            adapter!!.notifyItemRemoved(i)
            if (charms.size == 0) {
                emptyCardView?.visibility = View.VISIBLE
                recyclerView?.visibility = View.GONE
                detailsContainer?.visibility = View.GONE
            } else {
                emptyCardView?.visibility = View.GONE
                recyclerView?.visibility = View.VISIBLE
            }

            // In landscape the message uses a PathTextView rotated 180 degrees and offset 500
            // pixels horizontally; portrait uses a plain TextView with the same styling.
            if (context!!.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                val textView = PathTextView(context!!)
                textView.text = "Your charm has been removed"
                textView.setTypeface(null, Typeface.BOLD)
                textView.rotation = 180f
                textView.background =
                    context!!.resources.getDrawable(R.drawable.cb_rounded_corner_custom_toast_bg)
                textView.setPadding(30, 30, 30, 30)
                textView.setTextColor(Color.WHITE)
                toast?.view = textView
                toast?.setGravity(Gravity.CENTER_HORIZONTAL, 500, 0)
                toast?.duration = Toast.LENGTH_SHORT
                // Cancelling first hides a message still on screen from an earlier removal before
                // the reused Toast is shown again.
                toast?.cancel()

                toast?.show()
            } else {
                val textView = TextView(context!!)
                textView.text = "Your charm has been removed"
                textView.setTypeface(null, Typeface.BOLD)
                textView.background =
                    context!!.resources.getDrawable(R.drawable.cb_rounded_corner_custom_toast_bg)
                textView.setPadding(30, 30, 30, 30)
                textView.setTextColor(Color.WHITE)
                toast?.view = textView
                toast?.duration = Toast.LENGTH_SHORT
                toast?.cancel()
                toast?.show()

            }

            (activity?.application as? App)?.let {
                AnalyticsTracker.trackVideoOrientation(
                    it, belvaLorPresenter.sessionKey,
                    "CHARMLISTFRAGMENT",
                    "CHARM_DELETED",
                    videoId.toString(),
                    charm.videoUrl.toString(),
                    charm.movieName.toString(),
                    charm.songName.toString(), "", "PORTRAIT"
                )
            }
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    @Subscribe
    fun onMessageEvent(msg: VideoIdHolder) {
        // Only top-charm lists follow video changes, and an empty id is ignored; unlike
        // loadCharmsForVideo, the current rows are not cleared first.
        if (belvaLorType == "TOPCHARMS" && msg.getVideoId() != "") {
            videoId = msg.getVideoId()
            belvaLorPresenter.loadTopCharms(videoId!!)
        }
    }


    /**
     * Matches the layout that onCreateView inflates directly.
     */
    override fun getLayoutId(): Int {
        return R.layout.cb_fragment_charm_list
    }

    override fun initViews() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
