/*
 * Builds text descriptions of the device from Build fields and the display size: a one-line
 * summary, a multi-line diagnostic block and a user-agent suffix. buildDiagnostics and
 * buildUserAgentSuffix take the size back out of the summary's final "| " segment, so that segment
 * must stay last in buildSummary.
 */
package com.obnolix.tv

import android.content.Context
import android.os.Build
import android.view.WindowManager

object DeviceInfo {
    fun buildSummary(context: Context): String {
        // On API 30 and above the size comes from the current window bounds, or "unknown size" if
        // no WindowManager is available; older releases read the resources' display metrics.
        val displaySize = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.getSystemService(WindowManager::class.java)
                ?.currentWindowMetrics
                ?.bounds
                ?.let { bounds -> "${bounds.width()}x${bounds.height()}" }
                ?: "unknown size"
        } else {
            context.resources.displayMetrics.let { metrics ->
                "${metrics.widthPixels}x${metrics.heightPixels}"
            }
        }

        // Only the first letter is uppercased, so "maker" becomes "Maker" while the rest keeps its
        // case.
        val manufacturer = Build.MANUFACTURER
            .orEmpty()
            .trim()
            .replaceFirstChar { char -> char.uppercase() }
        val model = Build.MODEL.orEmpty().trim()
        // Produces, for example, "Maker Model | Android 12 | 1920x1080"; a null RELEASE shows the
        // API level number instead.
        return "$manufacturer $model | Android ${Build.VERSION.RELEASE ?: Build.VERSION.SDK_INT} | $displaySize"
    }

    fun buildStatusLine(context: Context): String {
        return buildSummary(context)
    }

    fun buildDiagnostics(context: Context): String = buildString {
        appendLine("Manufacturer: ${Build.MANUFACTURER}")
        appendLine("Model: ${Build.MODEL}")
        appendLine("Brand: ${Build.BRAND}")
        appendLine("Device: ${Build.DEVICE}")
        appendLine("Android: ${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})")
        appendLine("App: ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})")
        // Only the size segment of the summary is kept here.
        appendLine("Display: ${buildSummary(context).substringAfterLast("| ").trim()}")
    }.trim()

    fun buildUserAgentSuffix(context: Context): String {
        val manufacturer = Build.MANUFACTURER.orEmpty().trim().replace(" ", "-")
        val model = Build.MODEL.orEmpty().trim().replace(" ", "-")
        val release = Build.VERSION.RELEASE ?: Build.VERSION.SDK_INT.toString()
        // Spaces are removed, so "unknown size" becomes "unknownsize"; spaces in the manufacturer
        // and model become hyphens, so the bracketed group has no spaces. The result starts with a
        // space that separates it from the text before it.
        val summary = buildSummary(context).substringAfterLast("| ").trim().replace(" ", "")
        return " ObnolixTVAndroid/${BuildConfig.VERSION_NAME} " +
            "($manufacturer;$model;Android-$release;$summary)"
    }
}
