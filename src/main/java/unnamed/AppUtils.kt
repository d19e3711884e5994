/*
 * Opens the preferences file named by the package name plus _preferences. Logs through the shared
 * Logger, which drops messages unless debug is set.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

object AppUtils {
    fun getPreferences(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    fun log(message: String) = Logger.instance.d(message)
}
