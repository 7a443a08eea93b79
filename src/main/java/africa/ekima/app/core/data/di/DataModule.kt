/*
 * Koin bindings for the data layer: one HttpClient, set up for JSON and the API's base URL, shared
 * by both repositories.
 */
package africa.ekima.app.core.data.di

import africa.ekima.app.core.data.repository.AuthRepository
import africa.ekima.app.core.data.repository.SchoolRepository
import io.ktor.client.HttpClient
import io.ktor.client.engine.java.Java
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import org.koin.dsl.module

/** The API's base URL: system property `ekima.api.url`, else environment variable `EKIMA_API_URL`. */
const val DEFAULT_API_URL = "http://localhost:8089/"

/**
 * A set system property wins even when the variable is also set; with neither, the default is
 * used.
 */
fun apiBaseUrl(): String =
    System.getProperty("ekima.api.url") ?: System.getenv("EKIMA_API_URL") ?: DEFAULT_API_URL

val dataModule = module {
    single {
        HttpClient(Java) {
            // ignoreUnknownKeys lets responses carry fields the models don't declare without
            // failing decoding.
            install(ContentNegotiation) { json(Json { ignoreUnknownKeys = true }) }
            // The trailing slash keeps the base URL's own path when the repositories' relative
            // paths are resolved against it.
            defaultRequest { url(apiBaseUrl().trimEnd('/') + "/") }
        }
    }
    // get() resolves the single HttpClient above, so both repositories share one client.
    single { SchoolRepository(get()) }
    single { AuthRepository(get()) }
}
