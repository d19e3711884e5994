/*
 * An activity class with no behavior of its own; the tests launch it as the main activity.
 */
package com.video.downloader.activity

import android.app.Activity

class MainActivity : Activity()
