/*
 * Glide model loader that turns a MyImageModel into an InputStream by fetching its URL through
 * OkHttp. The nested Factory is the part registered with Glide, and it builds each loader around
 * the same client it was given.
 */
package com.torreren.android.utils.image

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import java.io.InputStream
import okhttp3.OkHttpClient

class ImageStreamLoader( private val client: OkHttpClient
) : ModelLoader<MyImageModel, InputStream> {

    override fun buildLoadData(
            displayImage: MyImageModel,
            width: Int, height: Int,
            options: Options
    ): ModelLoader.LoadData<InputStream> {
        val displayImageUrl = displayImage.imageUrl
        // The URL string is the cache key, so two models with the same URL share Glide's cached
        // result.
        return ModelLoader.LoadData(
                ObjectKey(displayImageUrl),
                OkHttpStreamFetcher(client, displayImageUrl)
        )
    }

    /**
     * Claims every MyImageModel, so Glide never falls back to another loader for this model type.
     */
    override fun handles(displayImage: MyImageModel): Boolean {
        return true
    }

    class Factory(private val client: OkHttpClient)
        : ModelLoaderFactory<MyImageModel, InputStream> {

        override fun build(
                multiFactory: MultiModelLoaderFactory
        ): ModelLoader<MyImageModel, InputStream> {
            return ImageStreamLoader(client)
        }

        override fun teardown() {
            // unused
        }
    }
}
