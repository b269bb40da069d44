/*
 * Renders the player's Compose screen from a PlayerUiState. NativePlayerScreen takes the header
 * and content panel lists from the snapshot's deviceUi, or built-in defaults, and PanelRow maps
 * each visible panel id to a panel composable that reads its own slice of the snapshot.
 * ScreenStyle is built once per deviceUi and holds the parsed theme colours and a scale that most
 * sizes pass through. StyledText and UrlImage draw nothing for blank text or a missing image, so
 * panels need no checks of their own for absent fields. The caller supplies now, which drives the
 * clock, the active calendar, photo rotation and the info strip's age.
 */
package com.obnolix.tv

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.net.URL
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Visible only in this file; secondary is null when not given.
 */
private data class NativeFact(
    val label: String,
    val value: String,
    val secondary: String? = null,
)

/**
 * Draws a snapshot as its layout.deviceUi describes it: header and content panels, the alert
 * banner and the info strip. Before the first snapshot it shows the loading line or the error.
 */
@Composable
fun NativePlayerScreen(uiState: PlayerUiState, now: Long) {
    val snapshot = uiState.snapshot
    if (snapshot == null) {
        Box(
            modifier = Modifier.fillMaxSize().background(NativeScreenPalette.Background),
            contentAlignment = Alignment.Center,
        ) {
            // Loading takes precedence over the error; with neither set, orEmpty gives an empty
            // text, so only the background shows.
            Text(
                text = if (uiState.loading) "Loading screen…" else uiState.errorMessage.orEmpty(),
                color = NativeScreenPalette.Muted,
                fontSize = 24.sp,
                textAlign = TextAlign.Center,
            )
        }
        // Returning here keeps everything below from running until a snapshot exists.
        return
    }
    /**
     * A snapshot without layout or deviceUi gets a default NativeDeviceUi, so the screen still
     * renders with the built-in panels and palette colours.
     */
    val ui = snapshot.layout?.deviceUi ?: NativeDeviceUi()
    // The clock recomposes this screen every second; the theme is parsed once per snapshot.
    val style = remember(ui) { ScreenStyle(ui) }
    /**
     * ifEmpty covers both a null list and an empty one. A list whose panels are all hidden is not
     * empty, so it replaces the defaults and leaves the row without panels.
     */
    val headerPanels = ui.layout?.headerPanels.orEmpty()
        .ifEmpty { listOf(NativeDeviceUiPanel("branding"), NativeDeviceUiPanel("clock")) }
    val contentPanels = ui.layout?.contentPanels.orEmpty()
        .ifEmpty { listOf(NativeDeviceUiPanel("left"), NativeDeviceUiPanel("obnolix"), NativeDeviceUiPanel("weather")) }
    /**
     * One gap spaces the column's rows and the panels inside each row; for example, panelGapDp 12
     * at scale 1.5 gives 18dp.
     */
    val gap = style.dp(ui.sizing?.panelGapDp, 16f)

    Box(modifier = Modifier.fillMaxSize().background(NativeScreenPalette.Background)) {
        // The background image is the Box's first child, so the scrim-coloured column draws over
        // it. Until the image loads, or if it fails, only the palette background shows.
        UrlImage(snapshot.media.backgroundImageUrl, Modifier.fillMaxSize(), ContentScale.Crop)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(style.scrim)
                .padding(style.dp(ui.sizing?.rootPaddingDp, 24f)),
            verticalArrangement = Arrangement.spacedBy(gap),
        ) {
            // The banner shows only for an alert whose active flag is set. It comes first and
            // pushes the header and content rows down.
            uiState.activeAlert?.takeIf { it.active }?.let { AlertBanner(it, ui.alert, style) }
            // IntrinsicSize.Min makes the header row as tall as its tallest panel, and
            // fillMaxHeight in PanelRow then stretches the other header panels to that height.
            Row(
                modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.spacedBy(gap),
            ) {
                PanelRow(headerPanels, snapshot, now, style)
            }
            // weight(1f) gives the content row all the height left after the banner, header row,
            // strip and gaps.
            Row(
                modifier = Modifier.fillMaxWidth().weight(1f),
                horizontalArrangement = Arrangement.spacedBy(gap),
            ) {
                PanelRow(contentPanels, snapshot, now, style)
            }
            // The strip shows only when infoStrip is present and enabled, and it sits under the
            // content row.
            ui.infoStrip?.takeIf { it.enabled }?.let { InfoStrip(it, uiState, snapshot, now, style) }
        }
    }
}

/**
 * Each visible panel gets a width share from its weight, or 1 when unset; weights 2 and 1 split
 * the width left after gaps into two thirds and one third. An id the when does not list still gets
 * an empty styled panel box.
 */
@Composable
private fun RowScope.PanelRow(panels: List<NativeDeviceUiPanel>, snapshot: NativeSnapshot, now: Long, style: ScreenStyle) {
    panels.filter { it.visible }.forEach { panel ->
        Panel(Modifier.weight(panel.weight ?: 1f).fillMaxHeight(), style) {
            when (panel.id) {
                "branding" -> BrandingPanel(snapshot, style)
                "clock" -> ClockPanel(snapshot, now, style)
                "callout" -> CalloutPanel(snapshot, now, style)
                "left" -> LeftPanel(snapshot, now, style)
                "obnolix" -> ObnolixPanel(snapshot, now, style)
                "photo" -> PhotoPanel(snapshot, now, style)
                "weather" -> WeatherPanel(snapshot, style)
            }
        }
    }
}

/**
 * Every panel uses one shape, background and 1dp border. Padding and the spacing between children
 * come from sizing times scale, with defaults of 20 and 8.
 */
@Composable
private fun Panel(modifier: Modifier, style: ScreenStyle, content: @Composable ColumnScope.() -> Unit) {
    val shape = NativeScreenPalette.panelShape(style.scale)
    Column(
        modifier = modifier
            .background(style.panelBackground, shape)
            .border(1.dp, style.panelBorder, shape)
            .padding(style.dp(style.sizing.panelPaddingDp, 20f)),
        verticalArrangement = Arrangement.spacedBy(style.dp(style.sizing.cardGapDp, 8f)),
        content = content,
    )
}

/**
 * Header fields override the screen record one by one: title, subtitle and locationLine fall back
 * to the screen's title, synagogueName and city. Eyebrow and disclaimer have no fallback and
 * disappear when unset. The logo shows only when showLogo is true, so null counts as off.
 */
@Composable
private fun BrandingPanel(snapshot: NativeSnapshot, style: ScreenStyle) {
    val header = snapshot.layout?.deviceUi?.header
    val sizing = style.sizing
    if (snapshot.layout?.deviceUi?.media?.showLogo == true) {
        UrlImage(snapshot.media.logoUrl, Modifier.size(style.dp(sizing.logoSizeDp, 96f)))
    }
    StyledText(header?.eyebrow, style.accent, style.sp(sizing.brandSp, 16f), FontWeight.SemiBold)
    StyledText(header?.title ?: snapshot.screen.title, style.textPrimary, style.sp(sizing.titleSp, 40f), FontWeight.Bold)
    StyledText(header?.subtitle ?: snapshot.screen.synagogueName, style.textSecondary, style.sp(sizing.subtitleSp, 22f))
    StyledText(header?.locationLine ?: snapshot.screen.city, style.textSecondary, style.sp(sizing.metaSp, 16f))
    StyledText(header?.disclaimer, style.textSecondary, style.sp(sizing.disclaimerSp, 13f))
}

@Composable
private fun ClockPanel(snapshot: NativeSnapshot, now: Long, style: ScreenStyle) {
    // activeCalendar is picked for now, so the dates follow the time; a null calendar hides both
    // date lines.
    val calendar = snapshot.activeCalendar(now)
    // Seconds show unless showSecondHand is false; a missing clock section counts as true.
    val showSeconds = snapshot.layout?.deviceUi?.clock?.showSecondHand ?: true
    StyledText(
        clockText(now, snapshot.screen.timezone, showSeconds),
        style.textPrimary,
        style.sp(style.sizing.clockSizeDp, 64f),
        FontWeight.Bold,
    )
    StyledText(calendar?.englishDate, style.textPrimary, style.sp(style.sizing.bodySp, 20f))
    StyledText(calendar?.hebrewDate, style.textSecondary, style.sp(style.sizing.bodySp, 20f))
}

@Composable
private fun CalloutPanel(snapshot: NativeSnapshot, now: Long, style: ScreenStyle) {
    val sections = snapshot.layout?.deviceUi?.sections
    SectionTitle(sections?.calloutLabel, style)
    val announcement = snapshot.announcement
    // A non-blank announcement replaces the Shabbat facts entirely; the candle and havdalah rows
    // appear only when there is no announcement.
    if (!announcement.isNullOrBlank()) {
        StyledText(announcement, style.textPrimary, style.sp(style.sizing.bodySp, 20f))
        return
    }
    val calendar = snapshot.activeCalendar(now)
    // listOfNotNull drops a fact whose time is null, so the panel shows zero, one or two rows.
    listOfNotNull(
        calendar?.nextShabbatCandles?.let { NativeFact(sections?.shabbatCandlesLabel ?: "Candle Lighting", it) },
        calendar?.nextShabbatHavdalah?.let {
            // The havdalah label is taken from sections first, then from the calendar's own label,
            // then the literal default.
            NativeFact(sections?.havdalahLabel ?: calendar.nextShabbatHavdalahLabel ?: "Havdalah", it)
        },
    ).forEach { FactRow(it, style) }
}

@Composable
private fun LeftPanel(snapshot: NativeSnapshot, now: Long, style: ScreenStyle) {
    val sections = snapshot.layout?.deviceUi?.sections
    val calendar = snapshot.activeCalendar(now)
    SectionTitle(sections?.leftTitle, style)
    // forceObnolixLeft fills this panel with the same rows as the obnolix panel, under leftTitle.
    if (sections?.forceObnolixLeft == true) {
        ObnolixRows(calendar, style)
        return
    }
    // Today's events come before upcoming ones. When both lists are empty, only the noItemsLabel
    // line shows.
    val events = calendar?.todayEvents.orEmpty() + calendar?.upcomingEvents.orEmpty()
    if (events.isEmpty()) {
        StyledText(sections?.noItemsLabel, style.textSecondary, style.sp(style.sizing.bodySp, 20f))
    }
    events.forEach { event ->
        val meta = listOf(event.dateLabel, event.timeLabel).filter { it.isNotBlank() }.joinToString(" · ")
        val label = listOf(event.emoji, event.englishLabel).filter { it.isNotBlank() }.joinToString(" ")
        // event = true switches FactRow to the event font sizes. A blank Hebrew label becomes
        // null, so no second line is drawn.
        FactRow(NativeFact(label, meta, event.hebrewLabel.ifBlank { null }), style, event = true)
    }
}

@Composable
private fun ObnolixPanel(snapshot: NativeSnapshot, now: Long, style: ScreenStyle) {
    SectionTitle(snapshot.layout?.deviceUi?.sections?.obnolixTitle, style)
    ObnolixRows(snapshot.activeCalendar(now), style)
}

/**
 * obnolixRows come before prayerTimeRows in one list; a null calendar yields no rows.
 */
@Composable
private fun ObnolixRows(calendar: NativeCalendarBlock?, style: ScreenStyle) {
    (calendar?.obnolixRows.orEmpty() + calendar?.prayerTimeRows.orEmpty()).forEach { row ->
        FactRow(NativeFact(row.englishLabel, row.value, row.hebrewLabel.ifBlank { null }), style)
    }
}

@Composable
private fun PhotoPanel(snapshot: NativeSnapshot, now: Long, style: ScreenStyle) {
    val ui = snapshot.layout?.deviceUi
    val media = snapshot.media
    SectionTitle(ui?.sections?.photoTitle, style)
    // Photos are used only when showPhotos is exactly true; otherwise the list is treated as
    // empty.
    val photos = if (ui?.media?.showPhotos == true) media.photos else emptyList()
    if (photos.isNotEmpty()) {
        // The index cycles with the time. For example, photoRotationMs 10000 with 3 photos at now
        // 125000 gives 12 % 3 = 0. A rotation of zero or less keeps the first photo, and the
        // modulo keeps the index inside the list.
        val index = if (media.photoRotationMs > 0) ((now / media.photoRotationMs) % photos.size).toInt() else 0
        UrlImage(
            photos[index],
            Modifier.fillMaxWidth().height(style.dp(style.sizing.mediaHeightDp, 320f)),
            ContentScale.Crop,
        )
    } else if (ui?.media?.showPhotoPlaceholder == true) {
        // The placeholder text shows only when no photo is drawn and showPhotoPlaceholder is true.
        StyledText(ui.media.photoPlaceholderText, style.textSecondary, style.sp(style.sizing.bodySp, 20f))
    }
    // The QR code does not depend on the photos; it appears under them whenever showQRCode is set.
    if (media.showQRCode) {
        UrlImage(media.qrCodeUrl, Modifier.size(style.dp(style.sizing.qrSizeDp, 140f)))
    }
}

@Composable
private fun WeatherPanel(snapshot: NativeSnapshot, style: ScreenStyle) {
    val sections = snapshot.layout?.deviceUi?.sections
    val weather = snapshot.weather
    SectionTitle(sections?.weatherTitle, style)
    // Weather counts as unavailable only when current is blank and the forecast is empty; a
    // summary alone does not count.
    if (weather.current.isNullOrBlank() && weather.forecast.isEmpty()) {
        StyledText(sections?.weatherUnavailableLabel, style.textSecondary, style.sp(style.sizing.bodySp, 20f))
        return
    }
    StyledText(weather.current, style.textPrimary, style.sp(style.sizing.weatherValueSp, 44f), FontWeight.Bold)
    StyledText(weather.summary, style.textSecondary, style.sp(style.sizing.weatherMetaSp, 16f))
    // trim removes the space left by a blank icon; for example, icon "" and label "Mon" give
    // "Mon".
    weather.forecast.forEach { day ->
        FactRow(NativeFact("${day.icon} ${day.label}".trim(), day.hiLo, day.summary.ifBlank { null }), style)
    }
}

@Composable
private fun AlertBanner(alert: NativeAlertState, texts: NativeDeviceUiAlert?, style: ScreenStyle) {
    // Only a level equal to "test", ignoring case, selects the test colour and fallback text;
    // every other level is treated as an emergency.
    val test = alert.level.equals("test", ignoreCase = true)
    val background = if (test) {
        // A theme colour that is missing or fails to parse falls back to the style's warning
        // colour here, or to its danger colour below.
        parseColor(texts?.testBackgroundColor) ?: style.warning
    } else {
        parseColor(texts?.emergencyBackgroundColor) ?: style.danger
    }
    // The alert's own message wins when it is not blank; otherwise the configured fallback for the
    // level shows. With neither, the banner is an empty coloured box.
    val message = alert.message?.takeIf { it.isNotBlank() }
        ?: if (test) texts?.testFallbackText else texts?.emergencyFallbackText
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(background, NativeScreenPalette.softShape(style.scale))
            .padding(style.dp(style.sizing.cardPaddingDp, 14f)),
    ) {
        StyledText(message, Color.White, style.sp(style.sizing.alertTextSp, 28f), FontWeight.Bold)
    }
}

@Composable
private fun InfoStrip(strip: NativeDeviceUiInfoStrip, uiState: PlayerUiState, snapshot: NativeSnapshot, now: Long, style: ScreenStyle) {
    // The four known states map to the strip's configured texts. An unknown state, or a known one
    // whose text is unset, shows the raw state string.
    val connection = when (uiState.connectionState) {
        "live" -> strip.liveText
        "connecting" -> strip.connectingText
        "reconnecting" -> strip.reconnectingText
        "offline" -> strip.offlineText
        else -> null
    } ?: uiState.connectionState
    val stats = uiState.sseStats
    val zone = snapshot.screen.timezone
    // A null brand drops out of the list. Each stat part is always present and shows "--" when it
    // has no event time.
    val parts = listOfNotNull(
        strip.brand,
        connection,
        "${strip.firstLabel ?: "First"} ${stats.firstEventAt?.let { clockText(it, zone, true) } ?: "--"}",
        "${strip.countLabel ?: "Count"} ${stats.eventCount}",
        "${strip.lastLabel ?: "Last"} ${stats.lastEventAt?.let { clockText(it, zone, true) } ?: "--"}",
        "${strip.agoLabel ?: "Ago"} ${stats.lastEventAt?.let { "${(now - it).coerceAtLeast(0) / 1000}s" } ?: "--"}",
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(style.infoStripBackground, NativeScreenPalette.pillShape(style.scale))
            .padding(horizontal = style.dp(style.sizing.cardPaddingDp, 14f), vertical = 6.dp),
    ) {
        // The parts are joined with a spaced bar into a single line of text.
        StyledText(parts.joinToString("   |   "), style.infoStripText, style.sp(style.sizing.infoStripTextSp, 14f))
    }
}

@Composable
private fun SectionTitle(title: String?, style: ScreenStyle) {
    StyledText(title, style.accent, style.sp(style.sizing.sectionTitleSp, 22f), FontWeight.SemiBold)
}

/**
 * A plain fact puts its label and secondary text in a left column that takes the spare width, with
 * the value in bold at the right. With no row size set, label and secondary default to 16 and 14.
 * An event keeps everything in the one column and uses the event sizes.
 */
@Composable
private fun FactRow(fact: NativeFact, style: ScreenStyle, event: Boolean = false) {
    val sizing = style.sizing
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(style.accentSoft, NativeScreenPalette.cardShape(style.scale))
            .padding(style.dp(sizing.cardPaddingDp, 10f)),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            StyledText(fact.label, style.textPrimary, style.sp(if (event) sizing.eventTitleSp else sizing.rowLabelSp, 16f))
            StyledText(fact.secondary, style.textSecondary, style.sp(if (event) sizing.eventMetaSp else sizing.rowLabelSp, 14f))
            // An event's date and time stand under its labels.
            if (event) StyledText(fact.value, style.accent, style.sp(sizing.eventMetaSp, 14f))
        }
        if (!event) StyledText(fact.value, style.textPrimary, style.sp(sizing.rowValueSp, 18f), FontWeight.SemiBold)
    }
}

/**
 * Null or blank text composes no node at all, so an unset label also takes no space in a spacedBy
 * arrangement.
 */
@Composable
private fun StyledText(text: String?, color: Color, size: TextUnit, weight: FontWeight = FontWeight.Normal) {
    if (!text.isNullOrBlank()) {
        Text(text = text, color = color, fontSize = size, fontWeight = weight)
    }
}

/**
 * Loads an image from its URL off the main thread; a missing or failed image draws nothing.
 */
@Composable
private fun UrlImage(url: String?, modifier: Modifier, contentScale: ContentScale = ContentScale.Fit) {
    // The load runs again whenever url changes. The state starts as null, so nothing is drawn
    // until decoding finishes.
    val bitmap by produceState<ImageBitmap?>(null, url) {
        value = if (url.isNullOrBlank()) null else withContext(Dispatchers.IO) {
            // runCatching turns network, stream and decode exceptions into null, and
            // decodeStream's own null for unreadable data also ends as null; use closes the
            // stream.
            runCatching { URL(url).openStream().use { BitmapFactory.decodeStream(it) }?.asImageBitmap() }.getOrNull()
        }
    }
    bitmap?.let { Image(bitmap = it, contentDescription = null, modifier = modifier, contentScale = contentScale) }
}

/**
 * The time of [millis] in [timezone], with seconds when [showSeconds]; "--:--" for an unknown zone.
 */
private fun clockText(millis: Long, timezone: String, showSeconds: Boolean): String =
    runCatching {
        // HH is the 24-hour clock, so 3 pm with seconds reads 15:00:00.
        DateTimeFormatter.ofPattern(if (showSeconds) "HH:mm:ss" else "HH:mm")
            .format(Instant.ofEpochMilli(millis).atZone(ZoneId.of(timezone)))
    }.getOrDefault("--:--")

/**
 * The value is trimmed and passed to Android's parseColor, which accepts forms such as #RRGGBB and
 * #AARRGGBB. A rejected string throws and becomes null, as does a null input.
 */
private fun parseColor(value: String?): Color? =
    value?.let { runCatching { Color(android.graphics.Color.parseColor(it.trim())) }.getOrNull() }

/**
 * The theme's colours where they parse, else NativeScreenPalette's, and the sizes times the scale.
 */
private class ScreenStyle(ui: NativeDeviceUi) {
    /**
     * A missing scale means 1; scale multiplies every size that goes through dp and sp below.
     */
    val scale = ui.scale ?: 1f
    val sizing = ui.sizing ?: NativeDeviceUiSizing()
    private val theme = ui.theme
    /**
     * The scrim is drawn over the background image; without a theme value it uses the palette's
     * panel background colour.
     */
    val scrim = parseColor(theme?.backgroundScrimColor) ?: NativeScreenPalette.PanelBackground
    val panelBackground = parseColor(theme?.panelBackgroundColor) ?: NativeScreenPalette.PanelBackground
    val panelBorder = parseColor(theme?.panelBorderColor) ?: NativeScreenPalette.Line
    val textPrimary = parseColor(theme?.textPrimaryColor) ?: NativeScreenPalette.Muted
    val textSecondary = parseColor(theme?.textSecondaryColor) ?: NativeScreenPalette.Line
    val accent = parseColor(theme?.accentColor) ?: NativeScreenPalette.Accent
    val accentSoft = parseColor(theme?.accentSoftColor) ?: NativeScreenPalette.CardBackground
    val warning = parseColor(theme?.warningColor) ?: NativeScreenPalette.Warning
    val danger = parseColor(theme?.dangerColor) ?: NativeScreenPalette.Danger
    val infoStripBackground = parseColor(theme?.infoStripBackgroundColor) ?: NativeScreenPalette.CardBackground
    val infoStripText = parseColor(theme?.infoStripTextColor) ?: NativeScreenPalette.Muted

    /**
     * The configured size, or the call's fallback, is multiplied by scale; for example, an unset
     * panelPaddingDp with fallback 20 at scale 1.5 gives 30dp.
     */
    fun dp(value: Float?, fallback: Float): Dp = ((value ?: fallback) * scale).dp

    /**
     * Text scales the same way, so at scale 2 a 20sp fallback becomes 40sp.
     */
    fun sp(value: Float?, fallback: Float): TextUnit = ((value ?: fallback) * scale).sp
}
