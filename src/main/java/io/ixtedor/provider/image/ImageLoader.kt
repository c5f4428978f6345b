/*
 * Glide extensions that fill an ImageView, either from the image service by id or from any source
 * Glide accepts. Binding to the activity or fragment ties each request to its lifecycle.
 */
package io.ixtedor.provider.image

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import io.ixtedor.provider.api.apiUrl

/**
 * A null id lands in the query as the text null.
 */
fun FragmentActivity.loadImageId(id: String?, imageView: ImageView) {
    Glide.with(this)
        .load(apiUrl("https://mobile.coinwallet.example/ImageService/N2ISC/image.aspx?id=$id"))
        .into(imageView)
}

fun Fragment.loadImageId(id: String?, imageView: ImageView) {
    Glide.with(this)
        .load(apiUrl("https://mobile.coinwallet.example/ImageService/N2ISC/image.aspx?id=$id"))
        .into(imageView)
}

fun Fragment.loadImageSource(source: Any?, imageView: ImageView) {
    Glide.with(this)
        .load(source)
        .into(imageView)
}
