/*
 * Shared request helpers for the repositories: apiCall turns a Ktor response or a connection
 * failure into an AppResult, and postJson sends a body as JSON.
 */
package africa.ekima.app.core.data.repository

import africa.ekima.app.core.common.error.AppError
import africa.ekima.app.core.common.result.AppResult
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.io.IOException

/**
 * Runs one API request: a 2xx answer becomes its decoded body, any other status [AppError.Http],
 * and a server that can't be reached [AppError.Network].
 */
internal suspend inline fun <reified T> apiCall(request: () -> HttpResponse): AppResult<T> =
    try {
        val response = request()
        // isSuccess covers statuses 200 to 299; a 401, for example, becomes Http(401).
        if (response.status.isSuccess()) {
            AppResult.Success(response.body<T>())
        } else {
            AppResult.Failure(AppError.Http(response.status.value))
        }
    } catch (e: IOException) {
        // Only IOException is caught here; any other exception from the request or from decoding
        // reaches the caller.
        AppResult.Failure(AppError.Network)
    }

internal suspend inline fun <reified B> HttpClient.postJson(path: String, body: B): HttpResponse =
    post(path) {
        // ContentNegotiation chooses its JSON converter from this content type, so setBody encodes
        // the object as JSON.
        contentType(ContentType.Application.Json)
        setBody(body)
    }
