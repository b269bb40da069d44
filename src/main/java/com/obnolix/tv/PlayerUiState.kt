package com.obnolix.tv

/**
 * Player screen state, defaulting to loading and offline with no snapshot, alert or error.
 */
data class PlayerUiState(
    val route: String = "",
    val loading: Boolean = true,
    val errorMessage: String? = null,
    val snapshot: NativeSnapshot? = null,
    val connectionState: String = "offline",
    val activeAlert: NativeAlertState? = null,
    val sseStats: PlayerSseStats = PlayerSseStats(),
)
