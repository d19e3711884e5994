package com.video.downloader

import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.video.downloader.activity.MainActivity
import com.video.downloader.data.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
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
import unnamed.MaxAdProvider

@RunWith(RobolectricTestRunner::class)
class VideoDownloaderApplicationTest {
    private val app = RuntimeEnvironment.getApplication() as VideoDownloaderApplication

    private fun prefs(name: String) = app.getSharedPreferences(name, Context.MODE_PRIVATE)

    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup()

    // Waits for the id that a background task stores
    private fun awaitGaid(name: String): String? {
        repeat(100) {
            prefs(name).getString("GAID", null)?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun adid() = prefs("adid").getString("id", null)

    @Test
    fun launch_startsAppAndTracksMainActivity() {
        assertSame(app, VideoDownloaderApplication.instance)
        assertSame(app.baseContext, ContextInstaller.context)
        val main = launch()
        assertSame(main.get(), app.currentActivity)
        main.pause().stop().destroy()
        assertNull(app.currentActivity)
    }

    @Test
    fun advertisingId_storedOnceInDevPrefs() {
        assertNotNull(adid())
        assertEquals(adid(), awaitGaid("dev_pref"))
        prefs("adid").edit().clear().commit()
        app.onCreate()
        Thread.sleep(300)
        assertNull(adid())
    }

    @Test
    fun counters_loadedAndGrownByForegroundAndMainActivity() {
        assertEquals(-1000L, AdManager.appOpenShowEnterCount)
        launch()
        assertEquals(1L, prefs("app_analytics").getLong("app_open_count", 0L))
        assertEquals(1L, prefs("ads_pref").getLong("app_enter_count", 0L))
        prefs("app_analytics").edit().putLong("last_ask_rating_time", 9L).putLong("download_badge_count", 4L).commit()
        prefs("ads_pref").edit().putLong("app_open_show_enter_count", 2L).putLong("rewarded_show_time", 8L).commit()
        app.onCreate()
        assertEquals(1L, AnalyticsPrefs.appOpenCount)
        assertEquals(9L, AnalyticsPrefs.lastAskRatingTime)
        assertEquals(4L, DownloadStats.downloadBadgeCount)
        assertEquals(1L, AdManager.appEnterCount)
        assertEquals(2L, AdManager.appOpenShowEnterCount)
        assertEquals(8L, AdManager.rewardedShowTime)
    }

    @Test
    fun firstRun_skipsSelectLanguageThenLaterLaunchesSkipHome() {
        assertTrue(AdManager.interstitialCallback.skips("select_language"))
        assertFalse(AdManager.interstitialCallback.skips("home"))
        app.onCreate()
        assertTrue(AdManager.interstitialCallback.skips("home"))
        assertTrue(AdManager.interstitialCallback.skips("download_history"))
        assertFalse(AdManager.interstitialCallback.skips("select_language"))
    }

    @Test
    fun firstRun_storedLanguageAloneMeansReturningUser() {
        prefs("app_analytics").edit().putInt("prev_app_version_code", 0).commit()
        prefs("com.video.downloader_preferences").edit().putString("pref_language_code", "en").commit()
        app.onCreate()
        assertTrue(AdManager.interstitialCallback.skips("home"))
    }

    private fun providerFor(config: String?): Class<*> {
        prefs("remote_config").edit().putString("ads_mediation_config", config).commit()
        app.onCreate()
        return AdManager.provider.javaClass
    }

    @Test
    fun mediation_maxInRemoteConfigGivesMax() {
        assertEquals(MaxAdProvider::class.java, providerFor("{\"mediation\":\"max\"}"))
    }

    @Test
    fun mediation_otherConfigsFallBackToAdmob() {
        for (config in listOf("{\"mediation\":\"MAX\"}", "{\"mediation\":1}", "{}", null)) {
            assertEquals(config, "AdmobAdProvider", providerFor(config).simpleName)
        }
    }

    @Test
    fun mediation_devConfigOverridesForListedGaidOnly() {
        val devConfig = "{\"test_ids\":[\"tester\"],\"mediation\":\"max\"}"
        prefs("remote_config").edit().putString("dev_ads_mediation_conf", devConfig).commit()
        prefs("ads_pref").edit().putString("GAID", "tester").commit()
        assertEquals(MaxAdProvider::class.java, providerFor(null))
        prefs("ads_pref").edit().remove("GAID").commit()
        assertEquals("AdmobAdProvider", providerFor(null).simpleName)
        assertNotNull(awaitGaid("ads_pref"))
        assertEquals(adid(), awaitGaid("ads_pref"))
    }

    private fun relaunchWithConsent(status: Int) {
        MobileAds.initialized = false
        prefs("consent_status").edit().clear().commit()
        prefs("ump").edit().putInt("status", status).commit()
        app.onCreate()
    }

    @Test
    fun consent_updateStoresStatusAndInitializesAds() {
        relaunchWithConsent(0)
        assertEquals(1, prefs("consent_status").getInt("consent_status", -1))
        assertTrue(MobileAds.initialized)
    }

    @Test
    fun consent_requiredWaitsForTheFormInTheForeground() {
        relaunchWithConsent(2)
        assertFalse(prefs("consent_status").contains("consent_status"))
        assertFalse(MobileAds.initialized)
        launch()
        assertEquals(3, prefs("consent_status").getInt("consent_status", -1))
        assertTrue(MobileAds.initialized)
    }

    @Test
    fun database_andRepositoryAreSingletons() {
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
        launch()
        assertTrue(app.firstLaunchPending.get())
        launch()
        assertFalse(app.firstLaunchPending.get())
        val loaded = mapOf("home" to "admob/inter_home", "download_history" to "admob/inter_download_history")
        assertEquals(loaded, AdManager.provider.interstitials)
    }

    @Test
    fun preload_skipsAReturningUsersPlacements() {
        app.onCreate()
        launch()
        launch()
        assertFalse(app.firstLaunchPending.get())
        assertEquals(emptyMap<String, Any>(), AdManager.provider.interstitials)
    }
}
