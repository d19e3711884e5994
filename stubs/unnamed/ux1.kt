// Stand-in for the MultiDex support library, which a JVM doesn't need: its VM loads every class itself.
package unnamed

import android.content.Context
import java.io.File

object ux1 {
    // The VM loads all dex files itself (major version 2 or more)
    @JvmField
    val b = (System.getProperty("java.vm.version")?.substringBefore('.')?.toIntOrNull() ?: 0) >= 2

    // There are no secondary dex files to patch in on a JVM
    fun b(context: Context, sourceApk: File, dataDir: File) {
    }
}
