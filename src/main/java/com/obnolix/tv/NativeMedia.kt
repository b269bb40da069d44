/*
 * Groups logo, QR code, photo rotation and background media settings; every field has a default,
 * so partial data still constructs.
 */
package com.obnolix.tv

data class NativeMedia(
    val logoUrl: String? = null,
    val qrCodeUrl: String? = null,
    val showQRCode: Boolean = false,
    val reserveQRCodeSpace: Boolean = false,
    val photos: List<String> = emptyList(),
    val photoRotationMs: Int = 0,
    val backgroundImageUrl: String? = null,
    val backgroundVideoUrl: String? = null,
)
