/*
 * CollectionPresenter drives the collection screen through this contract. It covers the three
 * collection lists (charms, videos, cards), loading, retry and empty states, share and follow or
 * link actions, analytics events and errors. The presenter passes an empty ArrayList when a
 * request returns a non-200 status or no data. shareImage receives a null file when building the
 * image failed.
 */
package com.torreren.android.ui.collection.user.di

import com.torreren.android.product.Product
import com.torreren.android.model.charm.Charm
import com.torreren.android.data.trending.TrendingVideo
import com.torreren.android.ui.base.MvpView
import java.io.File

public interface CollectionView : MvpView {

    public fun showCharms(list: ArrayList<Charm>): Unit

    public fun showVideos(list: ArrayList<TrendingVideo>): Unit

    public fun showCards(list: ArrayList<Product>): Unit

    public fun shareImage(url: String, imgUrl: String, file: File?): Unit

    public fun showFollowAction(entityName: String, userHandle: String): Unit

    public fun showLinkedAction(url: String, entityName: String): Unit

    public fun hideLoading(): Unit

    public fun showRetry(): Unit

    public fun showEmpty(): Unit

    public fun trackEvent(eventName: String, subEvent: String, status: String?, responseTime: Int?): Unit

    /**
     *Updates the current active position of scroll.
     * @param position the current active index.
     */
    public fun updateScrollPosition(position: Int): Unit

    public fun showError(eventName: String, subEvent: String, message: String): Unit
}
