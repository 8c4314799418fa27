/*
 * Builds the app's Gson setup in one place. It teaches Gson to read and write Joda date and time
 * types, java.util.Currency, Mapbox points and GeoJSON geometry, the app's own Duration, and many
 * domain enums and status types, each through its own converter object. It then drops fields
 * marked with GsonExclude, turns on structured map keys and adds handling for several sealed class
 * hierarchies before creating the instance. Callers get a fully configured Gson from one call and
 * need no further setup.
 */
package com.jalvoria.mobile.appyparking.core.util.serialisation

import com.jalvoria.mobile.appyparking.core.billing.Subscription24hStatusProvider
import com.jalvoria.mobile.appyparking.core.billing.SubscriptionStatus
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeatureId
import com.jalvoria.mobile.appyparking.core.billing.feature.PaywallFeatureIdConverter
import com.jalvoria.mobile.appyparking.core.flows.InitialFlowScreen
import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.domain.model.MapEntityType
import com.jalvoria.mobile.appyparking.domain.model.OnStreetParkingType
import com.jalvoria.mobile.appyparking.domain.model.ParkingAllowed
import com.jalvoria.mobile.appyparking.domain.model.StreetParkingType
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ChargeConnectorStatus
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.EvChargingSessionStatus
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSessionStatus
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.SessionSourceSystem
import com.jalvoria.mobile.appyparking.domain.model.payment.OrderStatus
import com.jalvoria.mobile.appyparking.domain.model.payment.PaymentCardType
import com.jalvoria.mobile.appyparking.domain.model.search.MapboxGeocodingFilteringType
import com.jalvoria.mobile.appyparking.network.converter.ChargeConnectorStatusConverter
import com.jalvoria.mobile.appyparking.network.converter.CurrencyTypeConverter
import com.jalvoria.mobile.appyparking.network.converter.DateTimeConverter
import com.jalvoria.mobile.appyparking.network.converter.DateTimeZoneConverter
import com.jalvoria.mobile.appyparking.network.converter.DurationConverter
import com.jalvoria.mobile.appyparking.network.converter.EvChargingSessionStatusConverter
import com.jalvoria.mobile.appyparking.network.converter.LocalDateConverter
import com.jalvoria.mobile.appyparking.network.converter.LocalTimeConverter
import com.jalvoria.mobile.appyparking.network.converter.MapEntityTypeConverter
import com.jalvoria.mobile.appyparking.network.converter.MapboxGeocodingFilteringTypeConverter
import com.jalvoria.mobile.appyparking.network.converter.OderStatusConverter
import com.jalvoria.mobile.appyparking.network.converter.OnStreetParkingTypeConverter
import com.jalvoria.mobile.appyparking.network.converter.ParkingAllowedConverter
import com.jalvoria.mobile.appyparking.network.converter.ParkingSessionStatusConverter
import com.jalvoria.mobile.appyparking.network.converter.PaymentCardTypeConverter
import com.jalvoria.mobile.appyparking.network.converter.PointConverter
import com.jalvoria.mobile.appyparking.network.converter.SessionSourceSystemConverter
import com.jalvoria.mobile.appyparking.network.converter.StreetParkingTypeConverter
import com.jalvoria.mobile.appyparking.ui.billing.PaywallViewModel
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mapbox.geojson.GeometryAdapterFactory
import com.mapbox.geojson.Point
import com.mapbox.geojson.gson.GeoJsonAdapterFactory
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import java.util.Currency

/**
 * Holds no state, and every call to buildGson returns a new Gson. A created Gson is immutable and
 * thread-safe, so a caller may keep one instance and share it.
 */
object GsonUtils {

    /**
     * registerTypeAdapter binds a converter to exactly the given class, so a subclass of one of
     * these types does not use that converter unless it is registered as well. The two Mapbox
     * factories supply adapters for GeoJSON types. The exclusion strategy set here applies both
     * when writing and when reading. enableComplexMapKeySerialization writes a map whose keys are
     * objects as an array of key and value pairs instead of using each key's toString. The sealed
     * class registrations name five hierarchies, passing the KClass of each.
     */
    fun buildGson(): Gson = GsonBuilder()
        .registerTypeAdapter(DateTime::class.java, DateTimeConverter)
        .registerTypeAdapter(LocalDate::class.java, LocalDateConverter)
        .registerTypeAdapter(LocalTime::class.java, LocalTimeConverter)
        .registerTypeAdapter(DateTimeZone::class.java, DateTimeZoneConverter)
        .registerTypeAdapter(MapEntityType::class.java, MapEntityTypeConverter)
        .registerTypeAdapter(StreetParkingType::class.java, StreetParkingTypeConverter)
        .registerTypeAdapter(OrderStatus::class.java, OderStatusConverter)
        .registerTypeAdapter(Duration::class.java, DurationConverter)
        .registerTypeAdapter(Point::class.java, PointConverter)
        .registerTypeAdapter(ParkingAllowed::class.java, ParkingAllowedConverter)
        .registerTypeAdapter(Currency::class.java, CurrencyTypeConverter)
        .registerTypeAdapter(
            MapboxGeocodingFilteringType::class.java,
            MapboxGeocodingFilteringTypeConverter
        )
        .registerTypeAdapter(PaywallFeatureId::class.java, PaywallFeatureIdConverter)
        .registerTypeAdapter(OnStreetParkingType::class.java, OnStreetParkingTypeConverter)
        .registerTypeAdapter(PaymentCardType::class.java, PaymentCardTypeConverter)
        .registerTypeAdapter(ParkingSessionStatus::class.java, ParkingSessionStatusConverter)
        .registerTypeAdapter(ChargeConnectorStatus::class.java, ChargeConnectorStatusConverter)
        .registerTypeAdapter(SessionSourceSystem::class.java, SessionSourceSystemConverter)
        .registerTypeAdapter(EvChargingSessionStatus::class.java, EvChargingSessionStatusConverter)
        .registerTypeAdapterFactory(GeoJsonAdapterFactory.create())
        .registerTypeAdapterFactory(GeometryAdapterFactory.create())
        .setExclusionStrategies(GsonExclusionStrategy())
        .enableComplexMapKeySerialization()
        .registerSealedClassTypeAdapter(PaywallViewModel.Error::class)
        .registerSealedClassTypeAdapter(PaywallViewModel.State::class)
        .registerSealedClassTypeAdapter(SubscriptionStatus::class)
        .registerSealedClassTypeAdapter(Subscription24hStatusProvider.Status::class)
        .registerSealedClassTypeAdapter(InitialFlowScreen::class)
        .create()
}
