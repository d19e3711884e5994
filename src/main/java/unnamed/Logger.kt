/*
 * A shared debug logger that writes nothing until debug is set; its tag starts empty.
 */
package unnamed

import android.util.Log

class Logger {
    var tag = ""
    var debug = false

    fun d(message: String) {
        if (debug) Log.d(tag, message)
    }

    companion object {
        @JvmField
        val instance = Logger()
    }
}
