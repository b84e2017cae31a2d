/*
 * Each time the RecyclerView scrolls, publishes the index of the first completely visible item as
 * a VisibleState, with both fields set to that index. The horizontal delta picks the rule. With no
 * horizontal movement the index is always published; moving left publishes it as is; moving right
 * publishes it only when it is above zero. The RecyclerView must use a LinearLayoutManager, since
 * the cast fails otherwise.
 */
package com.torreren.android.explore.presenter

import android.os.Handler
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torreren.android.utils.image.VisibleState
import io.reactivex.subjects.PublishSubject

class VisibleScrollListener(private val subject: PublishSubject<VisibleState>) :
    RecyclerView.OnScrollListener() {

  override fun onScrolled(
    recyclerView: RecyclerView,
    dx: Int, dy: Int
  ) {
    super.onScrolled(recyclerView, dx, dy)
    val layoutManager: LinearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
    if (dx == 0) {
      var position = layoutManager.findFirstCompletelyVisibleItemPosition()
      var visibleState: VisibleState = VisibleState(
          position,
          position
      )
      subject.onNext(visibleState)
      // after a short delay, emit the position following the one captured above
      if (position < 0) Handler().postDelayed(
          {
            // Example: a captured -1 becomes 0 here, 300 ms after the first emission.
            position++
            visibleState = VisibleState(
                position,
                position
            )
            subject.onNext(visibleState)
          }, 300
      )

    } else if (dx < 0) {
      val position = layoutManager.findFirstCompletelyVisibleItemPosition()
      val visibleState1 = VisibleState(
          position,
          position
      )
      subject.onNext(visibleState1)
    } else {
      val position = layoutManager.findFirstCompletelyVisibleItemPosition()
      if (position > 0) {
        val visibleState1 = VisibleState(
            position,
            position
        )
        subject.onNext(visibleState1)
      }


    }
  }
}
