/*
 * Shows cast entries passed in the fragment arguments: a poster image and title at the top, then
 * the entries in a two-column grid through AllCastAdapter. Everything comes from the argument keys
 * title, imageUrl and castList, which initViews reads once per view creation. The hide button
 * removes the fragment from its manager. The instance is retained, so its fields outlive a rebuilt
 * view.
 */
package app.cast.all

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import com.torreren.android.R
import com.torreren.android.data.model.allcast.AllCast as AllCastResponse
import com.torreren.android.utils.TorrerenUtils
import com.facebook.drawee.view.SimpleDraweeView

class AllCastFragment : BaseFragment() {

    private var castRecyclerView: RecyclerView? = null
    private var adapter: AllCastAdapter? = null
    private var hideAllButton: TextView? = null

    private var posterImage: SimpleDraweeView? = null
    private var posterText: TextView? = null

    /**
     * Replaced from the castList argument in initViews; empty until then.
     */
    private var casts: List<AllCastResponse> = emptyList()


    override fun getLayoutId(): Int {
        return R.layout.cb_fragment_all_cast
    }

    override fun initViews() {
        posterImage = rootView!!.findViewById(R.id.cb_video_poster_image)
        posterText = rootView!!.findViewById(R.id.cb_video_poster_text)
        hideAllButton = rootView!!.findViewById(R.id.cb_hide_all_cast)
        // The arguments bundle must exist here; a missing title key yields null, which the
        // TextView shows as empty text.
        posterText!!.text = arguments!!.getString("title")
        if (arguments != null) {
            // The string template turns a missing imageUrl into the text "null" before it reaches
            // TorrerenUtils.loadPostImage.
            val imageUrl = "${arguments!!.getString("imageUrl")}"
            TorrerenUtils.loadPostImage(imageUrl, posterImage!!)
        }

        hideAllButton!!.setOnClickListener { dismiss() }

        castRecyclerView = rootView!!.findViewById(R.id.cb_all_cast_rv)
        casts = arguments!!.get("castList") as List<AllCastResponse>

        adapter = AllCastAdapter(casts as ArrayList<AllCastResponse>)
        castRecyclerView?.adapter = adapter
        // Two spans per row, so ten entries fill five rows.
        castRecyclerView?.layoutManager = GridLayoutManager(this.context!!, 2)
        adapter!!.notifyDataSetChanged()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // retainInstance keeps this instance across configuration changes, while onCreateView and
        // initViews rebuild the view from the arguments.
        retainInstance = true
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    private fun dismiss() {
        // commitAllowingStateLoss lets the removal go ahead after the host's state is saved, where
        // commit would throw IllegalStateException.
        fragmentManager!!.beginTransaction().remove(this).commitAllowingStateLoss()

    }
}
