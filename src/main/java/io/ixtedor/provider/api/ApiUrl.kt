package io.ixtedor.provider.api

import okhttp3.HttpUrl

/**
 * Setting for runs away from the real servers, as ServiceProvider applies it to API calls: the system
 * property "ixtedor.api" (for example http://127.0.0.1:8080) sends an image address on the app's own
 * hosts to that address, keeping path and query. Unset, the address stays as written.
 */
fun apiUrl(url: String): String {
    // Unset, the url comes back untouched. A set but malformed property makes HttpUrl.get throw.
    val api = System.getProperty("ixtedor.api")?.let { HttpUrl.get(it) } ?: return url
    // url must be an http or https address, or HttpUrl.get throws.
    return HttpUrl.get(url).onApi(api).toString()
}

/** This address on the setting's scheme, host and port, with its path and query kept. */
internal fun HttpUrl.onApi(api: HttpUrl): HttpUrl = newBuilder().scheme(api.scheme()).host(api.host()).port(api.port()).build()
