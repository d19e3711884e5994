/*
 * ContextInstaller's context must be installed first; a missing key gives an empty string.
 */
package unnamed

import android.content.Context

/** The remote config values last fetched, kept in the "remote_config" preferences. */
object RemoteConfigHelper {
    fun getString(key: String): String =
        ContextInstaller.context.getSharedPreferences("remote_config", Context.MODE_PRIVATE).getString(key, "") ?: ""
}
