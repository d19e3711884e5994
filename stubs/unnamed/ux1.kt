// Stand-in for the MultiDex support library, which a JVM doesn't need.
package unnamed

import android.content.Context
import java.io.File

object ux1 {
    // The VM loads all dex files itself
    val b = (System.getProperty("java.vm.version")?.substringBefore('.')?.toIntOrNull() ?: 0) >= 2

    fun b(context: Context, sourceApk: File, dataDir: File) {
    }
}
