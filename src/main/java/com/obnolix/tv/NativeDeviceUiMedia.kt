/*
 * Holds flags for showing a logo, photos or a photo placeholder, and for using a photo as the
 * background, plus the placeholder text.
 */
package com.obnolix.tv

import com.google.gson.annotations.SerializedName

/**
 * Each flag defaults to false when its key is absent.
 */
data class NativeDeviceUiMedia(
    @SerializedName("show_logo") val showLogo: Boolean = false,
    @SerializedName("show_photos") val showPhotos: Boolean = false,
    @SerializedName("show_photo_placeholder") val showPhotoPlaceholder: Boolean = false,
    @SerializedName("photo_placeholder_text") val photoPlaceholderText: String? = null,
    @SerializedName("use_photo_as_background") val usePhotoAsBackground: Boolean = false,
)
