/*
 * Shows a plain-text legal document, fetched from a URL passed in the launching intent, on a
 * scrollable D-pad-driven screen. onCreate binds the views, sets the title and an app-version meta
 * line, then calls loadDocument. loadDocument runs fetchTextDocument on a lifecycle coroutine. On
 * success the text replaces the loading status and the meta line is rebuilt from labelled lines in
 * the text; on any failure showError runs.
 */
package com.obnolix.tv

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

class LegalDocumentActivity : AppCompatActivity() {

    private lateinit var titleText: TextView
    private lateinit var metaText: TextView
    private lateinit var bodyText: TextView
    private lateinit var statusText: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var scrollView: ScrollView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_legal_document)

        titleText = findViewById(R.id.legal_title_text)
        metaText = findViewById(R.id.legal_meta_text)
        bodyText = findViewById(R.id.legal_body_text)
        statusText = findViewById(R.id.legal_status_text)
        progressBar = findViewById(R.id.legal_progress_bar)
        scrollView = findViewById(R.id.legal_scroll)

        // A missing or blank title extra falls back to the default title string.
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
            .ifBlank { getString(R.string.legal_doc_default_title) }
        val url = intent.getStringExtra(EXTRA_URL).orEmpty()

        titleText.text = title
        statusText.text = getString(R.string.legal_doc_loading)
        // This app-version line shows if loading fails; on success buildVersionLine replaces it.
        metaText.text = getString(R.string.legal_doc_app_version_format, BuildConfig.VERSION_NAME)
        loadDocument(url)
    }

    private fun loadDocument(url: String) {
        if (url.isBlank()) {
            showError(getString(R.string.legal_doc_load_failed))
            return
        }

        // The coroutine runs on the main thread, so the view updates are safe; only the fetch
        // itself switches to the IO dispatcher.
        lifecycleScope.launch {
            progressBar.visibility = View.VISIBLE
            try {
                val content = fetchTextDocument(url)
                bodyText.text = content
                statusText.visibility = View.GONE
                metaText.text = buildVersionLine(content)
            } catch (e: Exception) {
                // Catches non-2xx statuses, malformed URLs and network errors alike, and shows the
                // requested URL in the message.
                showError(getString(R.string.legal_link_unavailable_message, url))
            } finally {
                progressBar.visibility = View.GONE
            }
        }
    }

    /**
     * Builds segments only for labels that are present. For a text with just "Document Version:
     * 1.4", the result has two segments: the document version, then the app version.
     */
    private fun buildVersionLine(content: String): String {
        val docVersion = findField(content, "Document Version")
        val updated = findField(content, "Last Updated")
        return buildList {
            if (docVersion.isNotBlank()) add(getString(R.string.legal_doc_version_format, docVersion))
            if (updated.isNotBlank()) add(getString(R.string.legal_doc_updated_format, updated))
            add(getString(R.string.legal_doc_app_version_format, BuildConfig.VERSION_NAME))
        }.joinToString("   |   ")
    }

    private fun findField(content: String, label: String): String {
        // Takes the first matching line, with the label case-insensitive; text after the first
        // colon is kept whole, so "Document Version: a:b" yields "a:b".
        return content.lineSequence()
            .firstOrNull { it.trim().startsWith("$label:", ignoreCase = true) }
            ?.substringAfter(':')
            ?.trim()
            .orEmpty()
    }

    /**
     * Blocking HTTP runs on the IO dispatcher, and the whole body is read into one string.
     */
    private suspend fun fetchTextDocument(url: String): String = withContext(Dispatchers.IO) {
        val connection = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            connectTimeout = 15000
            readTimeout = 20000
            setRequestProperty("Accept", "text/plain,text/*;q=0.9,*/*;q=0.1")
            setRequestProperty("User-Agent", "ObnolixTVNative/${BuildConfig.VERSION_NAME}")
        }
        try {
            val status = connection.responseCode
            // Throwing here routes redirects and error statuses into loadDocument's catch.
            if (status !in 200..299) {
                throw IllegalStateException("HTTP $status")
            }
            connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            // Disconnects whether reading succeeded or threw.
            connection.disconnect()
        }
    }

    private fun showError(message: String) {
        statusText.visibility = View.VISIBLE
        statusText.text = message
        // Clears the body so no stale text shows beside the error.
        bodyText.text = ""
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 96 dp converted to pixels, truncated. At density 1.5 that is 144 px per press.
        val stepPx = (96 * resources.displayMetrics.density).toInt()
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_DOWN -> {
                scrollView.smoothScrollBy(0, stepPx)
                return true
            }
            KeyEvent.KEYCODE_DPAD_UP -> {
                scrollView.smoothScrollBy(0, -stepPx)
                return true
            }
        }
        // Other keys, including Back, keep their default handling.
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_URL = "extra_url"
    }
}
