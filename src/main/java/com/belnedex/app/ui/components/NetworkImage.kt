package com.belnedex.app.ui.components

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** An image fetched from [url]; nothing shows while it loads, and [onError] runs if it fails. */
@Composable
fun NetworkImage(url: String, contentDescription: String?, modifier: Modifier = Modifier, onError: () -> Unit = {}) {
    val currentOnError by rememberUpdatedState(onError)
    val image by produceState<ImageBitmap?>(null, url) {
        value = withContext(Dispatchers.IO) {
            runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) }.asImageBitmap() }.getOrNull()
        }
        if (value == null) currentOnError()
    }
    image?.let { Image(it, contentDescription, modifier, contentScale = ContentScale.Crop) }
}
