// Stand-in for Room's database builder: Room's runtime is an AAR, which Maven leaves off the class path.
package unnamed

import android.content.Context

class l21<T>(private val context: Context, private val type: Class<T>, private val name: String) {
    // Migration flags, set by the app; the database has one version so far
    var l = true
    var m = false

    fun b(): T = type.getConstructor(Context::class.java, String::class.java).newInstance(context, name)

    companion object {
        fun <T> y(context: Context, type: Class<T>, name: String) = l21(context, type, name)
    }
}
