/*
 * Robolectric tests of LegalDocumentActivity against a MockWebServer. One test serves a document
 * and checks the title, the body and a meta line built from the document's version and date lines
 * plus the app version. The other checks the default title and the status messages for a blank URL
 * and for a 404. Fetching is asynchronous, so the checks first wait for a view to change, and the
 * server is shut down after each test.
 */
package com.obnolix.tv

import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LegalDocumentTest {
    private val server = MockWebServer()

    @After
    fun stop() = server.shutdown()

    private fun open(title: String, url: String): LegalDocumentActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), LegalDocumentActivity::class.java)
            .putExtra(LegalDocumentActivity.EXTRA_TITLE, title)
            .putExtra(LegalDocumentActivity.EXTRA_URL, url)
        return Robolectric.buildActivity(LegalDocumentActivity::class.java, intent).setup().get()
    }

    private fun LegalDocumentActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheFetchedDocumentWithItsMetaLine() {
        val document = "Terms of Service\nDocument Version: 2.1\nLast Updated: 2026-11-01\n\nBe kind."
        server.enqueue(MockResponse().setBody(document))
        val activity = open("Terms", server.url("/legal/terms.txt").toString())

        waitFor { activity.text(R.id.legal_body_text).isNotEmpty() }
        assertEquals("Terms", activity.text(R.id.legal_title_text))
        assertEquals(document, activity.text(R.id.legal_body_text))
        // The meta line takes the two header values from the body text, adds the app version and
        // joins them with spaced bars.
        assertEquals(
            "Document Version: 2.1   |   Last Updated: 2026-11-01   |   App Version: 0.4.0-alpha1",
            activity.text(R.id.legal_meta_text),
        )
    }

    @Test
    fun blankUrlOrFailedFetchShowsItsMessage() {
        // A blank title falls back to "Legal Document", and a blank URL shows its status at setup
        // with no waiting.
        val blank = open("", "")
        assertEquals("Legal Document", blank.text(R.id.legal_title_text))
        assertEquals("Unable to load this document.", blank.text(R.id.legal_status_text))

        server.enqueue(MockResponse().setResponseCode(404).setBody("Not here"))
        val url = server.url("/legal/privacy.txt").toString()
        val missing = open("Privacy", url)
        // The failure message includes the URL, and the 404 body is not shown as the document.
        waitFor { missing.text(R.id.legal_status_text).contains(url) }
        assertEquals("", missing.text(R.id.legal_body_text))
    }
}
