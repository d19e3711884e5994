/*
 * Opens a SQLite database of the given name at version 1, with empty create and upgrade hooks.
 */
package com.video.downloader.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The app's database; it holds no table yet. */
class AppDatabase(context: Context, name: String) : SQLiteOpenHelper(context, name, null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        /**
         * Volatile, so a store made on one thread is seen on others; nothing here creates or
         * assigns the instance.
         */
        @Volatile
        var instance: AppDatabase? = null
    }
}
