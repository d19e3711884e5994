/*
 * Holds one process-wide context; with keep set, a context that is already set is not replaced.
 */
package unnamed

import android.content.Context

object ContextInstaller {
    lateinit var context: Context

    fun install(base: Context, keep: Boolean) {
        if (!keep || !::context.isInitialized) context = base
    }
}
