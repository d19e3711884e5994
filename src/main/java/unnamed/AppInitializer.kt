/*
 * Building it reads the package's version code and writes it with apply;
 * AnalyticsPrefs.preferences must already be set.
 */
package unnamed

import android.app.Application

/** Stores this version's code, so that the next launch is not a first run. */
class AppInitializer(app: Application) {
    init {
        @Suppress("DEPRECATION")
        val versionCode = app.packageManager.getPackageInfo(app.packageName, 0).versionCode
        AnalyticsPrefs.preferences.edit().putInt("prev_app_version_code", versionCode).apply()
    }
}
