/*
 * Room type converters that turn Mapbox geometry collections, domain lists and objects, Joda date
 * and time values, and domain enums into column values (JSON text, longs, ints or strings) and
 * back. Each pair converts in one direction each, and every nullable converter passes null
 * straight through as null. Because of @ProvidedTypeConverter, Room does not create this class
 * itself: an instance has to be added to the database builder. Most JSON conversions share one
 * Gson instance built when the converter is created.
 */
package com.jalvoria.mobile.appyparking.local.converters

import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter
import com.jalvoria.mobile.appyparking.core.util.serialisation.GsonUtils
import com.jalvoria.mobile.appyparking.domain.model.OnStreetParkingType
import com.jalvoria.mobile.appyparking.domain.model.PaymentProvider
import com.jalvoria.mobile.appyparking.domain.model.VehicleOperatorContext
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSessionStatus
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.SessionSourceSystem
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.GeometryCollection
import java.lang.reflect.Type
import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.LocalTime

@ProvidedTypeConverter
class Converters {

    /**
     * Built once per converter instance and used by every Gson-based conversion except the two
     * string-list converters.
     */
    val gson = GsonUtils.buildGson()

    @TypeConverter
    fun featureCollectionToJson(featureCollection: FeatureCollection?): String? {
        return featureCollection?.toJson()
    }

    @TypeConverter
    fun featureCollectionFromJson(json: String?): FeatureCollection? {
        return json?.let { FeatureCollection.fromJson(it) }
    }

    @TypeConverter
    fun onStreetTypeToJson(onStreetParkingType: List<OnStreetParkingType>?): String? {
        return onStreetParkingType?.let { gson.toJson(it) }
    }

    @TypeConverter
    fun onStreetParkingTypesFromJson(json: String?): List<OnStreetParkingType>? {
        return json?.let {
            // The anonymous TypeToken subclass keeps the element type at runtime, so Gson builds
            // OnStreetParkingType items instead of generic maps.
            val onStreetParkingTypeToken = object : TypeToken<List<OnStreetParkingType>>() {}.type
            gson.fromJson(it, onStreetParkingTypeToken)
        }
    }

    @TypeConverter
    fun geometryCollectionToJson(geometryCollection: GeometryCollection?): String? {
        return geometryCollection?.toJson()
    }

    @TypeConverter
    fun geometryCollectionFromJson(json: String?): GeometryCollection? {
        return json?.let { GeometryCollection.fromJson(it) }
    }

    @TypeConverter fun vehicleOperatorContextToJson(vehicleOperatorContext: VehicleOperatorContext?): String? {
        return vehicleOperatorContext?.let { gson.toJson(it) }
    }

    @TypeConverter fun vehicleOperatorContextFromJson(json: String?): VehicleOperatorContext? {
        return json?.let { gson.fromJson(it, VehicleOperatorContext::class.java) }
    }

    @TypeConverter
    fun paymentProvidersToJson(paymentProviders: List<PaymentProvider>?): String? {
        return paymentProviders?.let { gson.toJson(it) }
    }

    @TypeConverter
    fun paymentProvidersFromJson(json: String?): List<PaymentProvider>? {
        return json?.let {
            val paymentProvidersToken = object : TypeToken<List<PaymentProvider>>() {}.type
            gson.fromJson(it, paymentProvidersToken)
        }
    }

    /**
     * Unlike its neighbours, this takes a non-null list and uses a new default Gson rather than
     * the shared one, so the shared instance's settings do not apply here. It is also the
     * converter that turns List<String> query parameters, such as the authority lists in BrazeDao,
     * into a single JSON text value.
     */
    @TypeConverter
    fun stringListToJson(permits: List<String>): String {
        return Gson().toJson(permits)
    }

    @TypeConverter
    fun stringJsonToList(json: String?): List<String>? {
        return if (json != null) {
            val listType: Type = object : TypeToken<List<String>>() {}.type
            Gson().fromJson(json, listType)
        } else {
            null
        }
    }

    /**
     * The DateTime is stored as the JSON text written by the shared gson. Reading it back depends
     * on that same instance handling DateTime in the matching way.
     */
    @TypeConverter fun dateTimeToJson(time: DateTime?): String? {
        return time?.let { gson.toJson(it) }
    }

    @TypeConverter fun dateTimeFromJson(json: String?): DateTime? {
        return json?.let { gson.fromJson(it, DateTime::class.java) }
    }

    @TypeConverter
    fun toLocalDate(dateLong: Long?): LocalDate? {
        // Reads epoch millis in the default time zone. fromLocalDate writes the local midnight of
        // the date as epoch millis, so stored values round-trip and compare in date order while
        // the zone stays the same.
        return dateLong?.let { LocalDate(dateLong) }
    }

    @TypeConverter
    fun fromLocalDate(date: LocalDate?): Long? {
        return date?.toDate()?.time
    }

    @TypeConverter
    fun toLocalTime(timeLong: Long?): LocalTime? {
        // Stored as milliseconds since midnight. For example, 09:30 is stored as 34,200,000, and
        // that long maps back to 09:30.
        return timeLong?.let { LocalTime.fromMillisOfDay(it) }
    }

    @TypeConverter
    fun fromLocalTime(time: LocalTime?): Long? {
        return time?.millisOfDay?.toLong()
    }

    /**
     * Card types are stored as their integer type code, and fromType maps the code back to a card
     * type.
     */
    @TypeConverter fun paymentCardTypeToJson(paymentCardType: PaymentCardType?) = paymentCardType?.type

    @TypeConverter fun paymentCardTypeFromJson(integer: Int?) = integer?.let { PaymentCardType.fromType(it) }

    /**
     * Session status is stored as its integer code. This is also how ParkingSessionDao binds
     * status parameters in its queries.
     */
    @TypeConverter fun parkingSessionStatusToJson(status: ParkingSessionStatus?) = status?.status

    @TypeConverter fun parkingSessionStatusFromJson(integer: Int?) = integer?.let { ParkingSessionStatus.fromStatus(it) }

    @TypeConverter fun sourceSystemToJson(system: SessionSourceSystem?) = system?.system

    /**
     * The source system is stored as a string, unlike the other enums here, which are stored as
     * ints.
     */
    @TypeConverter fun sourceSystemFromJson(json: String?) = json?.let { SessionSourceSystem.fromString(it) }
}
