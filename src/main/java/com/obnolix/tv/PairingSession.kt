package com.obnolix.tv

/**
 * A pairing as DevicePrefs saves it: the paired code, its type and the tokens issued for it.
 */
data class PairingSession(
    val pairedCode: String,
    val codeType: String,
    val deviceToken: String,
    val screenToken: String,
)
