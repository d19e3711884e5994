package com.video.downloader.activity

import android.app.Activity

/** The launcher screen. */
class MainActivity : Activity()
