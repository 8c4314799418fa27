/*
 * Registers the Room database with Koin as one shared instance and exposes each DAO as its own
 * singleton taken from that instance. Koin creates a definition on first request, so asking for
 * any DAO builds the database first through get.
 */
package com.jalvoria.mobile.appyparking.core.di

import androidx.room.Room
import com.jalvoria.mobile.appyparking.local.dao.BrazeDao
import com.jalvoria.mobile.appyparking.local.dao.CountryHolidayDao
import com.jalvoria.mobile.appyparking.local.dao.ParkingDao
import com.jalvoria.mobile.appyparking.local.dao.ParkingSessionDao
import com.jalvoria.mobile.appyparking.local.dao.PaymentDao
import com.jalvoria.mobile.appyparking.local.dao.RegionEventDao
import com.jalvoria.mobile.appyparking.local.dao.VehicleDao
import com.jalvoria.mobile.appyparking.local.database.JalvoRiaRoomDatabase
import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

val databaseModule = module {
    single {
        // The file name "jalvoRiaDb" fixes which on-disk database is opened. Room runs the listed
        // migrations one after another to bring an older file up to date, for example version 3
        // through 4, 5 and onward to 16. No fallback is set on this builder, so if a step from the
        // installed version is missing, Room throws when it opens the file.
        Room.databaseBuilder(
            androidApplication(),
            JalvoRiaRoomDatabase::class.java, "jalvoRiaDb"
        ).addMigrations(
            JalvoRiaRoomDatabase.MIGRATION_1_2,
            JalvoRiaRoomDatabase.MIGRATION_2_3,
            JalvoRiaRoomDatabase.MIGRATION_3_4,
            JalvoRiaRoomDatabase.MIGRATION_4_5,
            JalvoRiaRoomDatabase.MIGRATION_5_6,
            JalvoRiaRoomDatabase.MIGRATION_6_7,
            JalvoRiaRoomDatabase.MIGRATION_7_8,
            JalvoRiaRoomDatabase.MIGRATION_8_9,
            JalvoRiaRoomDatabase.MIGRATION_9_10,
            JalvoRiaRoomDatabase.MIGRATION_10_11,
            JalvoRiaRoomDatabase.MIGRATION_11_12,
            JalvoRiaRoomDatabase.MIGRATION_12_13,
            JalvoRiaRoomDatabase.MIGRATION_13_14,
            JalvoRiaRoomDatabase.MIGRATION_14_15,
            JalvoRiaRoomDatabase.MIGRATION_15_16,
        )
            .build()
    }

    // Every DAO comes from the same database singleton, so they all share its connection and
    // transactions.
    single<ParkingDao> {
        get<JalvoRiaRoomDatabase>().parkingDao()
    }

    single<BrazeDao> {
        get<JalvoRiaRoomDatabase>().brazeDao()
    }

    single<CountryHolidayDao> {
        get<JalvoRiaRoomDatabase>().countryHolidayDao()
    }

    single<RegionEventDao> {
        get<JalvoRiaRoomDatabase>().regionEventDao()
    }

    single<VehicleDao> {
        get<JalvoRiaRoomDatabase>().vehicleDao()
    }

    single<PaymentDao> {
        get<JalvoRiaRoomDatabase>().paymentDao()
    }

    single<ParkingSessionDao> {
        get<JalvoRiaRoomDatabase>().parkingSessionDao()
    }
}
