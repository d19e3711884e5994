// Stand-in for the MultiDex support library, which a JVM doesn't need.
package androidx.multidex

import android.content.Context
import java.io.File

object MultiDex {
    // The VM loads all dex files itself
    val IS_VM_MULTIDEX_CAPABLE = (System.getProperty("java.vm.version")?.substringBefore('.')?.toIntOrNull() ?: 0) >= 2

    /**
     * This does nothing here; the library loads secondary dex files.
     */
    fun doInstallation(context: Context, sourceApk: File, dataDir: File) {
    }
}
