/*
 * Turns a Retrofit response into either itself or a typed exception. A 2xx response is returned
 * unchanged for chaining, and every other status throws, so callers never get a failed Response
 * back from this function.
 */
@file:JvmName("ResponseExtKt")

package io.ixtedor.provider.api

import com.google.gson.Gson
import io.ixtedor.provider.api.exception.ApiNotFountException
import io.ixtedor.provider.api.exception.BadRequestException
import io.ixtedor.provider.api.exception.DeviceNotVerificationException
import io.ixtedor.provider.api.exception.OtherException
import io.ixtedor.provider.api.exception.ServerException
import io.ixtedor.provider.api.exception.ServerStopException
import io.ixtedor.provider.api.exception.TokenExpireException
import io.ixtedor.provider.api.exception.VersionException
import io.ixtedor.provider.api.response.ApiErrorBody
import java.net.HttpURLConnection
import retrofit2.Response

fun <T> Response<T>.isApiSuccessful(): Response<T> {
    if (this.isSuccessful) {
        return this
    } else {
        // Each branch reads errorBody() at most once, since string() consumes the stream, and a
        // null error body fails at the !!. Statuses with no branch, e.g. 403 or 503, fall to
        // OtherException without their body being read.
        when (this.code()) {
            HttpURLConnection.HTTP_MOVED_TEMP -> throw VersionException(this.errorBody()!!.string())

            // 400 and 401 bodies are parsed as ApiErrorBody JSON; a body that isn't valid JSON
            // makes Gson throw in place of the mapped exception.
            HttpURLConnection.HTTP_BAD_REQUEST -> {
                val gson = Gson()
                val errorBody = gson.fromJson(this.errorBody()!!.string(), ApiErrorBody::class.java)
                // Only errorCode -900 is singled out, becoming ServerStopException with just the
                // message; any other code keeps the whole parsed body.
                if (errorBody.errorCode == -900) throw ServerStopException(errorBody.errorMessage)
                throw BadRequestException(errorBody)
            }

            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                val gson = Gson()
                val errorBody = gson.fromJson(this.errorBody()!!.string(), ApiErrorBody::class.java)

                throw TokenExpireException(errorBody)
            }

            HttpURLConnection.HTTP_NOT_FOUND -> throw ApiNotFountException(this.errorBody()!!.string())

            HttpURLConnection.HTTP_INTERNAL_ERROR -> throw ServerException(this.errorBody()!!.string())

            460 -> throw DeviceNotVerificationException(this.errorBody()!!.string())

            else -> throw OtherException("OtherException")
        }
    }
}
