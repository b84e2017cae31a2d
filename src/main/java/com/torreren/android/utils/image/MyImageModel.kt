/*
 * Image request model whose only data is the URL that Glide fetches and caches by.
 */
package com.torreren.android.utils.image

data class MyImageModel(
        val imageUrl: String
)
