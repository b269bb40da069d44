/*
 * Shows a Compose pairing screen where a TV picks one code and an API environment, checks that the
 * code loads a snapshot from that endpoint, then stores the route and base URL and hands off to
 * PlayerActivity. PairingScreen holds the field and busy state. submit validates the two fields
 * and runs the network check in the screen's coroutine scope, and a success calls back into
 * MainActivity.verifyAndLaunch. DevicePrefs is the shared store: it seeds the fields and
 * environment at start, is written just before the player opens, and is wiped by Clear Saved
 * before the activity is recreated. The selected environment, not the saved URL, decides which
 * endpoint is checked and saved.
 */
package com.obnolix.tv

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    /**
     * Assigned in onCreate before setContent, because the composition's callbacks and initial
     * values read it.
     */
    private lateinit var prefs: DevicePrefs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the content draw behind the system bars; the screen pads itself instead.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Keeps the TV from sleeping while this screen is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        prefs = DevicePrefs(this)

        setContent {
            MaterialTheme {
                Surface(color = Color(0xFF081018)) {
                    // A missing saved route becomes an empty string, which hides the saved-route
                    // buttons. Clear Saved wipes prefs and then recreates the activity, so the
                    // screen is rebuilt from the now-empty store.
                    PairingScreen(
                        savedRoute = prefs.getLaunchRoute() ?: "",
                        savedBaseUrl = prefs.getApiBaseUrl(),
                        deviceSummary = DeviceInfo.buildStatusLine(this),
                        versionLabel = BuildConfig.VERSION_NAME,
                        onLaunchRoute = { route, endpoint -> verifyAndLaunch(route, endpoint) },
                        onClearSaved = {
                            prefs.clearForRePair()
                            recreate()
                        },
                    )
                }
            }
        }
    }

    /**
     * Final step after a successful check or a saved-route launch: it persists the route and
     * endpoint, schedules the nightly restart, starts the player and closes this activity.
     */
    private fun verifyAndLaunch(route: String, apiBaseUrl: String) {
        // An unnormalizable route ends the call silently, with nothing saved and no error shown.
        val normalizedRoute = NativeApi.normalizeLaunchRoute(route) ?: return
        // A base URL that fails normalization falls back to the default, so prefs never receive a
        // rejected value.
        val normalizedBaseUrl = ApiEndpointConfig.normalizeBaseUrl(apiBaseUrl) ?: ApiEndpointConfig.defaultBaseUrl()
        // Both values are written before the player starts, so whatever reads prefs later sees
        // this pairing.
        prefs.saveApiBaseUrl(normalizedBaseUrl)
        prefs.saveLaunchRoute(normalizedRoute)
        NightlyRestartScheduler.schedule(this)
        startActivity(
            Intent(this, PlayerActivity::class.java)
                .putExtra(PlayerActivity.EXTRA_LAUNCH_ROUTE, normalizedRoute),
        )
        // Finishing removes the pairing screen from the back stack.
        finish()
    }

    companion object {
        const val EXTRA_AUTO_START = "auto_start"
    }
}

/**
 * Holds all pairing UI state and wires the buttons to submit, onLaunchRoute and onClearSaved; it
 * does no network work itself.
 */
@Composable
private fun PairingScreen(
    savedRoute: String,
    savedBaseUrl: String,
    deviceSummary: String,
    versionLabel: String,
    onLaunchRoute: (String, String) -> Unit,
    onClearSaved: () -> Unit
) {
    // Bound to the composition, so leaving the screen cancels a pending snapshot check.
    val scope = rememberCoroutineScope()
    // Recomputed only when savedRoute changes; it seeds the two code fields.
    val initialFields = remember(savedRoute) { splitSavedRoute(savedRoute) }
    // rememberSaveable uses initialFields only on first composition; after a configuration change
    // the restored text wins.
    var tvCode by rememberSaveable { mutableStateOf(initialFields.first) }
    var freeCode by rememberSaveable { mutableStateOf(initialFields.second) }
    var inlineError by rememberSaveable { mutableStateOf("") }
    // Plain remember, not saveable: after recreation the busy flag starts false again, and the old
    // check's scope is already cancelled.
    var pairing by remember { mutableStateOf(false) }
    // Starts from the saved base URL; only the exact developer preview URL selects Developer.
    var environment by rememberSaveable {
        mutableStateOf(environmentForBaseUrl(savedBaseUrl))
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFF07131E))
            .padding(horizontal = 32.dp, vertical = 20.dp),
        contentAlignment = Alignment.TopCenter
    ) {
        // Fixed 1180 dp width sized for a TV layout; the vertical scroll keeps the panels
        // reachable on shorter screens.
        Column(
            modifier = Modifier
                .width(1180.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            Text(
                text = "DISPLAYNET Native",
                color = Color.White,
                fontSize = 28.sp,
                fontWeight = FontWeight.Bold
            )
            Text(
                text = "Pair this TV to either a registered screen code or a free route token. The native app talks directly to /api/v1 through live-edge or the developer preview stack.",
                color = Color(0xFFD1D7E0),
                fontSize = 15.sp
            )

            Surface(
                shape = RoundedCornerShape(20.dp),
                color = Color(0xFF12202E),
                tonalElevation = 0.dp
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(18.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Text(
                        text = "Pairing",
                        color = Color.White,
                        fontSize = 20.sp,
                        fontWeight = FontWeight.SemiBold
                    )

                    // Two 560 dp fields plus 12 dp spacing take 1132 dp, which fits the 1180 dp
                    // column minus 2 × 18 dp card padding (1144 dp).
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Any edit clears the previous error, so a stale message never sits beside
                        // new input.
                        OutlinedTextField(
                            value = tvCode,
                            onValueChange = {
                                tvCode = it
                                inlineError = ""
                            },
                            modifier = Modifier.width(560.dp),
                            label = { Text("TV Code") },
                            placeholder = { Text("testtv") },
                            supportingText = { Text("Registered screen code") },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
                            textStyle = TextStyle(
                                color = Color(0xFFF5F7FB),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Medium
                            ),
                            colors = pairingFieldColors()
                        )
                        OutlinedTextField(
                            value = freeCode,
                            onValueChange = {
                                freeCode = it
                                inlineError = ""
                            },
                            modifier = Modifier.width(560.dp),
                            label = { Text("Free Code") },
                            placeholder = { Text("us91302") },
                            supportingText = { Text("Free route token") },
                            singleLine = true,
                            keyboardOptions = KeyboardOptions(capitalization = KeyboardCapitalization.Characters),
                            textStyle = TextStyle(
                                color = Color(0xFFF5F7FB),
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Medium
                            ),
                            colors = pairingFieldColors()
                        )
                    }

                    Text(
                        text = "Enter one code only. Leave the other field blank.",
                        color = Color(0xFFB4C1D2),
                        fontSize = 14.sp
                    )

                    // Environment panel; the endpoint line below follows the current selection
                    // immediately.
                    Surface(
                        shape = RoundedCornerShape(16.dp),
                        color = Color(0xFF0E1925)
                    ) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp, vertical = 14.dp),
                            horizontalArrangement = Arrangement.spacedBy(18.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Column(
                                modifier = Modifier.weight(1f),
                                verticalArrangement = Arrangement.spacedBy(4.dp)
                            ) {
                                Text(
                                    text = "Environment",
                                    color = Color.White,
                                    fontSize = 18.sp,
                                    fontWeight = FontWeight.SemiBold
                                )
                                Text(
                                    text = "Live uses production. Developer uses preview uploads from the developer page.",
                                    color = Color(0xFFB4C1D2),
                                    fontSize = 13.sp
                                )
                                // Shows the URL that submit will actually check, taken from the
                                // selected environment.
                                Text(
                                    text = "Endpoint: ${resolvedBaseUrl(environment)}",
                                    color = Color(0xFFB9D8FF),
                                    fontSize = 13.sp
                                )
                            }
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Both environment buttons are disabled while a check runs, so the
                                // shown endpoint stays the one being contacted.
                                EnvironmentButton(
                                    label = "Live",
                                    selected = environment == PairingEnvironment.LIVE,
                                    enabled = !pairing,
                                    onClick = {
                                        environment = PairingEnvironment.LIVE
                                    }
                                )
                                EnvironmentButton(
                                    label = "Developer",
                                    selected = environment == PairingEnvironment.DEVELOPER,
                                    enabled = !pairing,
                                    onClick = {
                                        environment = PairingEnvironment.DEVELOPER
                                    }
                                )
                            }
                        }
                    }

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Passes the current field values and setters into submit; disabled while
                        // pairing, so only one check runs at a time.
                        Button(
                            onClick = {
                                submit(
                                    scope = scope,
                                    tvCode = tvCode,
                                    freeCode = freeCode,
                                    onError = { inlineError = it },
                                    environment = environment,
                                    setPairing = { pairing = it },
                                    onLaunchRoute = onLaunchRoute
                                )
                            },
                            enabled = !pairing
                        ) {
                            // While pairing, a spinner replaces the button label.
                            if (pairing) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(18.dp),
                                    strokeWidth = 2.dp,
                                    color = Color.White
                                )
                            } else {
                                Text("Verify And Launch")
                            }
                        }
                        // Shown only when a route was saved before.
                        if (savedRoute.isNotBlank()) {
                            // Relaunches the saved route with no snapshot check, using the
                            // selected environment's URL rather than the saved one. An
                            // unnormalizable saved route makes the click do nothing.
                            OutlinedButton(
                                onClick = {
                                    NativeApi.normalizeLaunchRoute(savedRoute)?.let {
                                        onLaunchRoute(it, resolvedBaseUrl(environment))
                                    }
                                },
                                enabled = !pairing
                            ) {
                                Text("Use Saved Route")
                            }
                            OutlinedButton(
                                onClick = onClearSaved,
                                enabled = !pairing
                            ) {
                                Text("Clear Saved")
                            }
                        }
                    }

                    // Shown only when non-blank; submit clears it to an empty string before each
                    // check.
                    if (inlineError.isNotBlank()) {
                        Text(
                            text = inlineError,
                            color = Color(0xFFFF8F8F),
                            fontSize = 14.sp
                        )
                    }
                }
            }

            Surface(
                shape = RoundedCornerShape(18.dp),
                color = Color(0xFF0D1824)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 18.dp, vertical = 14.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(2.dp)
                    ) {
                        // The footer label follows the selected environment, not the stored URL.
                        Text(
                            text = ApiEndpointConfig.labelFor(resolvedBaseUrl(environment)),
                            color = Color.White,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        Text(
                            text = deviceSummary,
                            color = Color(0xFFD1D7E0),
                            fontSize = 13.sp
                        )
                    }
                    Spacer(modifier = Modifier.width(12.dp))
                    Text(
                        text = "Version $versionLabel",
                        color = Color(0xFF9FAABE),
                        fontSize = 13.sp
                    )
                }
            }
        }
    }
}

/**
 * Splits a saved route into the field pair (TV code, Free code). If normalization gives
 * "free/us91302", the result is ("", "us91302"); any other non-blank result fills only the TV
 * field; null or blank gives ("", "").
 */
private fun splitSavedRoute(route: String): Pair<String, String> {
    val normalized = NativeApi.normalizeLaunchRoute(route).orEmpty()
    return when {
        normalized.startsWith("free/") -> "" to normalized.removePrefix("free/")
        normalized.isNotBlank() -> normalized to ""
        else -> "" to ""
    }
}

/**
 * A TV code is valid only when normalization succeeds and the result does not start with "free/".
 */
private fun normalizeTVCode(value: String): String? {
    val normalized = NativeApi.normalizeLaunchRoute(value)
    return normalized?.takeIf { !it.startsWith("free/") }
}

/**
 * The mirror rule: the Free field is accepted only when normalization yields a route that starts
 * with "free/".
 */
private fun normalizeFreeRoute(value: String): String? {
    val normalized = NativeApi.normalizeLaunchRoute(value)
    return normalized?.takeIf { it.startsWith("free/") }
}

/**
 * Marks the selection by style alone: a filled Button when selected, an outlined one otherwise,
 * both with the same click and enabled handling.
 */
@Composable
private fun EnvironmentButton(
    label: String,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit
) {
    if (selected) {
        Button(onClick = onClick, enabled = enabled) {
            Text(label, fontSize = 14.sp)
        }
    } else {
        OutlinedButton(onClick = onClick, enabled = enabled) {
            Text(label, fontSize = 14.sp)
        }
    }
}

/**
 * Container color is the same focused or not, so focus shows only through the border, label and
 * text colors.
 */
@Composable
private fun pairingFieldColors(): TextFieldColors = OutlinedTextFieldDefaults.colors(
    focusedTextColor = Color(0xFFF5F7FB),
    unfocusedTextColor = Color(0xFFE5EDF7),
    focusedContainerColor = Color(0xFF162433),
    unfocusedContainerColor = Color(0xFF162433),
    cursorColor = Color.White,
    focusedBorderColor = Color(0xFF7C5BCB),
    unfocusedBorderColor = Color(0xFF566579),
    focusedLabelColor = Color(0xFFB9A5F8),
    unfocusedLabelColor = Color(0xFFAAB7C8),
    focusedPlaceholderColor = Color(0xFF94A3B8),
    unfocusedPlaceholderColor = Color(0xFF94A3B8),
    focusedSupportingTextColor = Color(0xFFB4C1D2),
    unfocusedSupportingTextColor = Color(0xFFB4C1D2)
)

/**
 * Only two choices, each mapped to one fixed endpoint by resolvedBaseUrl.
 */
private enum class PairingEnvironment { LIVE, DEVELOPER }

/**
 * A null or unrecognized URL after normalization falls to LIVE, so any saved custom endpoint shows
 * as Live.
 */
private fun environmentForBaseUrl(baseUrl: String): PairingEnvironment {
    return when (ApiEndpointConfig.normalizeBaseUrl(baseUrl)) {
        ApiEndpointConfig.DEVELOPER_PREVIEW_URL -> PairingEnvironment.DEVELOPER
        else -> PairingEnvironment.LIVE
    }
}

/**
 * Returns one of two constants, so a custom saved base URL is replaced by the live edge URL the
 * next time this screen launches.
 */
private fun resolvedBaseUrl(environment: PairingEnvironment): String {
    return when (environment) {
        PairingEnvironment.LIVE -> ApiEndpointConfig.LIVE_EDGE_URL
        PairingEnvironment.DEVELOPER -> ApiEndpointConfig.DEVELOPER_PREVIEW_URL
    }
}

/**
 * Validates the two fields, then checks that a snapshot loads before launching; errors and the
 * busy flag go back through callbacks, because this runs outside the composable.
 */
private fun submit(
    scope: CoroutineScope,
    tvCode: String,
    freeCode: String,
    onError: (String) -> Unit,
    environment: PairingEnvironment,
    setPairing: (Boolean) -> Unit,
    onLaunchRoute: (String, String) -> Unit
) {
    val normalizedTV = normalizeTVCode(tvCode)
    val normalizedFree = normalizeFreeRoute(freeCode)
    // Presence uses the raw text, so a whitespace-only field counts as empty.
    val hasTV = tvCode.isNotBlank()
    val hasFree = freeCode.isNotBlank()
    // Checks run in order: both filled, bad TV code, bad Free code, neither filled. For tvCode
    // "testtv" and an empty Free field, none match and the check proceeds if normalizeTVCode
    // returned a route.
    when {
        hasTV && hasFree -> {
            onError("Enter either a TV code or a Free code, not both.")
            return
        }
        hasTV && normalizedTV == null -> {
            onError("Enter a valid TV code like testtv.")
            return
        }
        hasFree && normalizedFree == null -> {
            onError("Enter a valid Free code like us91302, caM5V2T6, or il9155402.")
            return
        }
        !hasTV && !hasFree -> {
            onError("Enter a TV code or a Free code before launching.")
            return
        }
    }

    // By this point exactly one field is filled and valid, so one of the two is non-null; the
    // trailing return only guards the types.
    val normalized = normalizedTV ?: normalizedFree ?: return
    val baseUrl = resolvedBaseUrl(environment)
    // The busy flag goes up and the old error is cleared before the coroutine starts, so the
    // button disables at once.
    setPairing(true)
    onError("")
    scope.launch {
        runCatching {
            // The snapshot is loaded only to prove the route works on this endpoint; its contents
            // are discarded.
            NativeApi(baseUrl).loadSnapshot(normalized)
        }.onSuccess {
            setPairing(false)
            // Launches with the same baseUrl that was just checked, not a fresh read of the
            // environment.
            onLaunchRoute(normalized, baseUrl)
        }.onFailure { error ->
            setPairing(false)
            // Every failure, whatever its type, is turned into a message shown under the buttons.
            onError(friendlyPairingError(baseUrl, error))
        }
    }
}

/**
 * Maps a failed check to a readable message, testing the exception type or its message text in a
 * fixed order; the first match wins.
 */
private fun friendlyPairingError(baseUrl: String, error: Throwable): String {
    val rawMessage = error.message.orEmpty().trim()
    // The TLS case also matches by message text, so any exception whose message contains
    // "certificate" or "trust anchor" is reported as a chain failure even when it is not an
    // SSLHandshakeException.
    if (error is SSLHandshakeException ||
        rawMessage.contains("chain validation failed", ignoreCase = true) ||
        rawMessage.contains("certificate", ignoreCase = true) ||
        rawMessage.contains("certpathvalidator", ignoreCase = true) ||
        rawMessage.contains("trust anchor", ignoreCase = true)
    ) {
        return "TLS certificate chain validation failed for $baseUrl. Use Live for production, or switch to Developer only when you intentionally want the preview stack."
    }
    if (error is UnknownHostException) {
        return "DNS lookup failed for $baseUrl. Check connectivity or confirm that the developer preview endpoint is reachable from this device."
    }
    if (error is SocketTimeoutException) {
        return "Timed out while contacting $baseUrl. Check connectivity or try again."
    }
    // Matched by message text only; this branch runs after the type checks above.
    if (rawMessage.contains("cleartext", ignoreCase = true)) {
        return "Android blocked the developer preview HTTP endpoint. The app needs the preview cleartext exception in its network security config."
    }
    // Otherwise shows the raw message, or a generic line when the exception has no message.
    return rawMessage.ifBlank { "Unable to open that screen right now." }
}
