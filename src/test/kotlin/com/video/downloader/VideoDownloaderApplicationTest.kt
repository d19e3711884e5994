/*
 * Robolectric tests that check the application's start-up wiring through what it leaves behind:
 * preference files, the singletons in the unnamed package and the SDK objects. Many tests call
 * app.onCreate again to act as a relaunch over the preferences an earlier start left. Every test
 * reads the files by name through the same app context that the app code writes through.
 */
package com.video.downloader

import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.video.downloader.activity.MainActivity
import com.video.downloader.data.AppDatabase
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AdManager
import unnamed.AnalyticsPrefs
import unnamed.AppRepository
import unnamed.ContextInstaller
import unnamed.DownloadStats

@RunWith(RobolectricTestRunner::class)
class VideoDownloaderApplicationTest {
    /**
     * The cast throws ClassCastException if the test application is of any other class.
     */
    private val app = RuntimeEnvironment.getApplication() as VideoDownloaderApplication

    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * setup runs create, start, postCreate, resume and visible, so both the activity-created and
     * the process-start callbacks fire.
     */
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup()

    private fun skips(key: String) = AdManager.interstitialCallback.skips(key)

    // Waits for the id that a background task stores, and checks that it is the device's
    private fun assertGaidStored(name: String) {
        // Polls up to 100 times, 20 ms apart (about 2 s), because the id is written
        // asynchronously.
        repeat(100) { if (!prefs(name).contains("GAID")) Thread.sleep(20) }
        // Compares against the id kept in the adid file. The defaults none and null differ, so a
        // missing id on either side fails.
        assertEquals(prefs("adid").getString("id", "none"), prefs(name).getString("GAID", null))
    }

    @Test
    fun launch_startsAppAndTracksMainActivity() {
        assertSame(app, VideoDownloaderApplication.instance)
        // The app's start-up is expected to install its base context here.
        assertSame(app.baseContext, ContextInstaller.context)
        val main = launch()
        assertSame(main.get(), app.currentActivity)
        main.pause().stop().destroy()
        // After destroy, the app is expected to drop its reference to the activity.
        assertNull(app.currentActivity)
    }

    @Test
    fun advertisingId_storedInDevPrefsUnlessThere() {
        assertGaidStored("dev_pref")
        // With adid cleared, any new fetch would write a fresh id there. Because dev_pref still
        // holds GAID, the relaunch must not fetch again.
        prefs("adid").edit().clear().commit()
        app.onCreate()
        // This is a fixed wait, since a fetch would run asynchronously.
        Thread.sleep(300)
        assertFalse(prefs("adid").contains("id"))
    }

    @Test
    fun counters_loadedAndGrownByForegroundAndMainActivity() {
        assertEquals(-1000L, AdManager.appOpenShowEnterCount)
        // One launch gives one foreground start and one main-activity creation, so each counter
        // becomes 1.
        launch()
        assertEquals(1L, prefs("app_analytics").getLong("app_open_count", 0L))
        assertEquals(1L, prefs("ads_pref").getLong("app_enter_count", 0L))
        // Values written behind the app's back should be picked up on the next onCreate, which
        // reloads counters from both files.
        prefs("app_analytics").edit().putLong("download_badge_count", 4L).commit()
        prefs("ads_pref").edit().putLong("app_open_show_enter_count", 2L)
            .putLong("interstitial_show_time", 7L).commit()
        app.onCreate()
        // onCreate alone is no foreground start, so the count stays 1.
        assertEquals(1L, AnalyticsPrefs.appOpenCount)
        assertEquals(4L, DownloadStats.downloadBadgeCount)
        assertEquals(1L, AdManager.appEnterCount)
        assertEquals(2L, AdManager.appOpenShowEnterCount)
        assertEquals(7L, AdManager.interstitialShowTime)
    }

    @Test
    fun firstRun_skipsSelectLanguageThenHome() {
        assertTrue(skips("select_language") && !skips("home"))
        // The first start stored prev_app_version_code, so this relaunch treats the user as
        // returning and skips both interstitial placements.
        app.onCreate()
        assertTrue(skips("home") && skips("download_history") && !skips("select_language"))
        // A stored language alone makes a returning user
        prefs("app_analytics").edit().putInt("prev_app_version_code", 0).commit()
        prefs("com.video.downloader_preferences").edit().putString("pref_language_code", "en").commit()
        app.onCreate()
        assertTrue(skips("home"))
    }

    private fun providerFor(config: String?): String {
        // Putting null removes the key, so providerFor(null) relaunches with no mediation config.
        prefs("remote_config").edit().putString("ads_mediation_config", config).commit()
        app.onCreate()
        return AdManager.provider.javaClass.simpleName
    }

    @Test
    fun mediation_onlyMaxInRemoteConfigGivesMax() {
        assertEquals("MaxAdProvider", providerFor("{\"mediation\":\"max\"}"))
        // Only the exact lower-case max selects MAX; upper case, a number, a missing field or no
        // config all fall back to AdMob. The config is the failure message.
        for (config in listOf("{\"mediation\":\"MAX\"}", "{\"mediation\":1}", "{}", null)) {
            assertEquals(config, "AdmobAdProvider", providerFor(config))
        }
    }

    @Test
    fun mediation_devConfigOverridesForListedGaidOnly() {
        val devConfig = "{\"test_ids\":[\"tester\"],\"mediation\":\"max\"}"
        // The dev config applies only when ads_pref's GAID is listed in test_ids: tester matches,
        // and with the GAID removed, AdMob returns.
        prefs("remote_config").edit().putString("dev_ads_mediation_conf", devConfig).commit()
        prefs("ads_pref").edit().putString("GAID", "tester").commit()
        assertEquals("MaxAdProvider", providerFor(null))
        prefs("ads_pref").edit().remove("GAID").commit()
        assertEquals("AdmobAdProvider", providerFor(null))
        // That relaunch without a GAID is expected to start a fetch that stores one in ads_pref.
        assertGaidStored("ads_pref")
    }

    private fun relaunchWithConsent(status: Int) {
        // MobileAds.initialized is process-wide and survives app.onCreate, so it is reset before
        // each relaunch.
        MobileAds.initialized = false
        prefs("consent_status").edit().clear().commit()
        // Seeds the consent status that UserMessagingPlatform reads from the ump file.
        prefs("ump").edit().putInt("status", status).commit()
        app.onCreate()
    }

    @Test
    fun consent_updateStoresStatusAndInitializesAds() {
        relaunchWithConsent(0)
        // The update should turn UNKNOWN (0) into NOT_REQUIRED (1), which allows ads at once.
        assertEquals(1, prefs("consent_status").getInt("consent_status", -1))
        assertTrue(MobileAds.initialized)
    }

    @Test
    fun consent_requiredWaitsForTheFormInTheForeground() {
        relaunchWithConsent(2)
        // REQUIRED (2) holds back both the saved status and ads until a form runs. The launch's
        // foreground start shows it, and the status becomes OBTAINED (3).
        assertFalse(prefs("consent_status").contains("consent_status") || MobileAds.initialized)
        launch()
        assertEquals(3, prefs("consent_status").getInt("consent_status", -1))
        assertTrue(MobileAds.initialized)
    }

    @Test
    fun database_andRepositoryAreSingletons() {
        // Clears both singletons so that onCreate must build them afresh.
        AppDatabase.instance = null
        AppRepository.instance = null
        app.onCreate()
        val database = AppDatabase.instance!!
        assertEquals("app_info_db", database.databaseName)
        assertSame(database, app.database)
        assertSame(AppRepository.instance, app.repository)
        assertSame(database, app.repository.database)
        assertSame(app.sharedState, app.repository.sharedState)
    }

    @Test
    fun preload_firstLaunchLoadsInterstitialsInNextMainActivity() {
        // The first launch's foreground start sets the flag. The next main-activity launch should
        // consume it and preload every placement, using AdMob ids because no config selects MAX.
        launch()
        assertTrue(app.firstLaunchPending.get())
        launch()
        assertFalse(app.firstLaunchPending.get())
        val loaded = mapOf("home" to "admob/inter_home", "download_history" to "admob/inter_download_history")
        assertEquals(loaded, AdManager.provider.interstitials)
    }

    @Test
    fun preload_skipsAReturningUsersPlacements() {
        // This relaunch makes the user returning, so neither later launch preloads anything.
        app.onCreate()
        launch()
        launch()
        assertFalse(app.firstLaunchPending.get())
        assertEquals(emptyMap<String, Any>(), AdManager.provider.interstitials)
    }
}
