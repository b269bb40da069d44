/*
 * Holds optional layout measurements read from JSON. Each property binds one snake_case key
 * through Gson's SerializedName, so the incoming payload must match the key text, not the Kotlin
 * name. Every value is a nullable Float, and a key left out of the JSON stays null, so a payload
 * can set only the sizes it wants to change. Key suffixes record the unit: dp for spacing and box
 * sizes, and sp for text sizes. The keys that start with public_ form a second group alongside the
 * unprefixed ones.
 */
package com.obnolix.tv

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor, which
 * Gson can use to build the object before filling in the keys it finds. Renaming a Kotlin property
 * leaves parsing unchanged, but editing a SerializedName string changes which JSON key is read
 * into that property.
 */
data class NativeDeviceUiSizing(
    @SerializedName("root_padding_dp") val rootPaddingDp: Float? = null,
    @SerializedName("panel_gap_dp") val panelGapDp: Float? = null,
    @SerializedName("panel_padding_dp") val panelPaddingDp: Float? = null,
    @SerializedName("card_gap_dp") val cardGapDp: Float? = null,
    @SerializedName("card_padding_dp") val cardPaddingDp: Float? = null,
    @SerializedName("brand_sp") val brandSp: Float? = null,
    @SerializedName("title_sp") val titleSp: Float? = null,
    @SerializedName("subtitle_sp") val subtitleSp: Float? = null,
    @SerializedName("disclaimer_sp") val disclaimerSp: Float? = null,
    @SerializedName("body_sp") val bodySp: Float? = null,
    @SerializedName("meta_sp") val metaSp: Float? = null,
    @SerializedName("section_title_sp") val sectionTitleSp: Float? = null,
    @SerializedName("event_title_sp") val eventTitleSp: Float? = null,
    @SerializedName("event_meta_sp") val eventMetaSp: Float? = null,
    @SerializedName("row_label_sp") val rowLabelSp: Float? = null,
    @SerializedName("row_value_sp") val rowValueSp: Float? = null,
    @SerializedName("weather_value_sp") val weatherValueSp: Float? = null,
    @SerializedName("weather_meta_sp") val weatherMetaSp: Float? = null,
    @SerializedName("alert_text_sp") val alertTextSp: Float? = null,
    @SerializedName("info_strip_text_sp") val infoStripTextSp: Float? = null,
    @SerializedName("clock_size_dp") val clockSizeDp: Float? = null,
    @SerializedName("hero_height_dp") val heroHeightDp: Float? = null,
    @SerializedName("media_height_dp") val mediaHeightDp: Float? = null,
    @SerializedName("metric_width_dp") val metricWidthDp: Float? = null,
    @SerializedName("logo_size_dp") val logoSizeDp: Float? = null,
    @SerializedName("qr_size_dp") val qrSizeDp: Float? = null,
    @SerializedName("public_panel_padding_dp") val publicPanelPaddingDp: Float? = null,
    @SerializedName("public_card_padding_dp") val publicCardPaddingDp: Float? = null,
    @SerializedName("public_meta_label_sp") val publicMetaLabelSp: Float? = null,
    @SerializedName("public_meta_value_sp") val publicMetaValueSp: Float? = null,
    @SerializedName("public_meta_hebrew_sp") val publicMetaHebrewSp: Float? = null,
    @SerializedName("public_section_title_sp") val publicSectionTitleSp: Float? = null,
    @SerializedName("public_event_text_sp") val publicEventTextSp: Float? = null,
    @SerializedName("public_event_meta_sp") val publicEventMetaSp: Float? = null,
    @SerializedName("public_weather_text_sp") val publicWeatherTextSp: Float? = null,
    @SerializedName("public_weather_meta_sp") val publicWeatherMetaSp: Float? = null,
    @SerializedName("public_zman_label_sp") val publicZmanLabelSp: Float? = null,
    @SerializedName("public_zman_value_sp") val publicZmanValueSp: Float? = null,
)
