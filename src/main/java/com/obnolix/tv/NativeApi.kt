/*
 * Loads a screen snapshot over HTTP after checking the route that selects it. loadSnapshot
 * normalizes the input with normalizeLaunchRoute, builds the URL with resolveUrl and parses the
 * JSON reply with Gson. Each failure it detects becomes a NativeApiException carrying the server's
 * message when parseErrorMessage finds one.
 */
package com.obnolix.tv

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

class NativeApi(private val baseUrl: String) {
    /**
     * Shared by every call; connecting times out after 15 seconds and each read after 20.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(20, TimeUnit.SECONDS)
        .build()
    private val gson = Gson()

    /**
     * Runs on Dispatchers.IO. A bad route, a non-2xx status or a body Gson reads as null throws
     * NativeApiException, while transport errors from execute propagate as IOException.
     */
    suspend fun loadSnapshot(route: String): NativeSnapshot = withContext(Dispatchers.IO) {
        val normalizedRoute = normalizeLaunchRoute(route)
            ?: throw NativeApiException("Enter a valid screen code or free route.")
        val request = Request.Builder()
            .url(resolveUrl(baseUrl, "/api/v1/$normalizedRoute"))
            .header("Accept", "application/json")
            .header("User-Agent", "ObnolixTVNative/${BuildConfig.VERSION_NAME} ${BuildConfig.APP_CLIENT}")
            .build()
        client.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            if (!response.isSuccessful) {
                throw NativeApiException(parseErrorMessage(body).ifBlank { "Unable to load the screen right now." })
            }
            gson.fromJson(body, NativeSnapshot::class.java)
                ?: throw NativeApiException("The screen response was empty.")
        }
    }

    companion object {
        /**
         * Leaves out 0, 1, I, L, O, i, l and o.
         */
        private const val SAFE_MAGIC_KEY_ALPHABET = "23456789ABCDEFGHJKMNPQRSTUVWXYZabcdefghjkmnpqrstuvwxyz"

        fun resolveUrl(baseUrl: String, pathOrUrl: String): String {
            val value = pathOrUrl.trim()
            // Absolute URLs pass through unchanged; otherwise exactly one slash joins the parts,
            // so "base/" and "/api/v1/x" give "base/api/v1/x".
            return if (value.startsWith("http://") || value.startsWith("https://")) {
                value
            } else {
                baseUrl.trimEnd('/') + "/" + value.trimStart('/')
            }
        }

        fun normalizeLaunchRoute(raw: String?): String? {
            val base = (raw ?: "").trim()
                .removePrefix("/")
                .removePrefix("api/v1/")
                .trim()
            if (base.isBlank()) return null
            if (base.startsWith("free/", ignoreCase = true)) {
                return normalizeFreeToken(base.drop(5))?.let { "free/$it" }
            }
            // Bare tokens are tried before the key check, so "US12345" becomes "free/us12345"
            // rather than a key.
            normalizeFreeToken(base)?.let { return "free/$it" }
            return if (isValidMagicKey(base)) base else null
        }

        // A two-letter prefix selects how the rest of the token is validated.
        private fun normalizeFreeToken(raw: String): String? {
            // Example: "IL-12345" becomes "IL12345", with prefix "IL" and digits "12345", giving
            // "il12345"; for CA codes the rest is uppercased, so "caa1b2c3" gives "caA1B2C3".
            val token = raw.replace(" ", "").replace("-", "").trim()
            if (token.length < 4) return null
            val prefix = token.take(2).uppercase()
            val rest = token.drop(2)
            return when (prefix) {
                "IL" -> {
                    val digits = rest.filter { it.isDigit() }
                    digits.takeIf { it.length == 5 || it.length == 7 }?.let { "il" + it }
                }
                "CA" -> rest.uppercase()
                    .filter { it.isLetterOrDigit() }
                    .takeIf { it.length == 6 }
                    ?.let { "ca" + it }
                "US" -> rest.filter { it.isDigit() }
                    .takeIf { it.length == 5 || it.length == 9 }
                    ?.let { "us" + it }
                else -> null
            }
        }

        private fun isValidMagicKey(value: String): Boolean {
            return value.length in 6..32 && value.all { it in SAFE_MAGIC_KEY_ALPHABET }
        }

        internal fun parseErrorMessage(body: String): String {
            if (body.isBlank()) return ""
            return try {
                val json = JSONObject(body)
                // optString gives "" for a missing key, so "message" wins and "error" is the
                // fallback.
                json.optString("message").ifBlank { json.optString("error") }
            } catch (e: Exception) {
                body.trim()
            }
        }
    }
}
