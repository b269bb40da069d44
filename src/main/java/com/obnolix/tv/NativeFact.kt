package com.obnolix.tv

/**
 * Visible only in this file; secondary is null when not given.
 */
private data class NativeFact(
    val label: String,
    val value: String,
    val secondary: String? = null,
)
