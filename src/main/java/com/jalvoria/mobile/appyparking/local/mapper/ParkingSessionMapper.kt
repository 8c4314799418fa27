/*
 * Converts parking sessions between the domain models ParkingSession and ActiveParkingSession and
 * the storage entity ParkingSessionEntity. ParkingSession and the entity map to each other field
 * for field, with the domain rawEndTime stored as the entity endTime and read back into
 * rawEndTime, so a round trip keeps the stored end unchanged. Both ParkingSession and the entity
 * can become an ActiveParkingSession, which adds a computed duration, and an ActiveParkingSession
 * can be written back as an entity. The functions hold no shared state, so they can be called in
 * any order.
 */
package com.jalvoria.mobile.appyparking.local.mapper

import com.jalvoria.mobile.appyparking.core.util.Duration
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ActiveParkingSession
import com.jalvoria.mobile.appyparking.domain.model.parkingSession.ParkingSession
import com.jalvoria.mobile.appyparking.local.entities.ParkingSessionEntity

/**
 * Converts each session with toSessionEntity and keeps list order; an empty list gives an empty
 * list.
 */
internal fun List<ParkingSession>.mapToSessionEntities() = map {
    it.toSessionEntity()
}

/**
 * Builds the domain session from a stored row, putting the entity endTime into rawEndTime to match
 * how toSessionEntity stores it.
 */
internal fun ParkingSessionEntity.toSession() = ParkingSession(
    userId = userId,
    sourceSystem = sourceSystem,
    parkingSessionId = parkingSessionId,
    externalReferenceId = externalReferenceId,
    entityId = entityId,
    startTime = startTime,
    rawEndTime = endTime,
    scheduledEndTime = scheduledEndTime,
    locationNumber = locationNumber,
    city = city,
    postCode = postCode,
    street = street,
    longitude = longitude,
    latitude = latitude,
    vehicleRegistrationMark = vehicleRegistrationMark,
    vehicleType = vehicleType,
    parkingSessionStatus = parkingSessionStatus,
    totalAmount = totalAmount,
    parkingAmount = parkingAmount,
    convenienceAmount = convenienceAmount,
    surchargeAmount = surchargeAmount,
    paymentMethodId = paymentMethodId,
    paymentMethodLastFourDigits = paymentMethodLastFourDigits,
    expiryReminderDurationInSeconds = expiryReminderDurationInSeconds,
    createdTimestamp = createdTimestamp,
    authorityId = authorityId,
    sessionReferenceMode = sessionReferenceMode,
    paymentMethodDigitalWalletType = paymentMethodDigitalWalletType,
    paymentMethodPhysicalLastFourDigits = paymentMethodPhysicalLastFourDigits,
)

/**
 * Writes rawEndTime into the entity endTime and copies every other field under the same name.
 */
internal fun ParkingSession.toSessionEntity() = ParkingSessionEntity(
    userId = userId,
    parkingSessionId = parkingSessionId,
    externalReferenceId = externalReferenceId,
    sourceSystem = sourceSystem,
    entityId = entityId,
    startTime = startTime,
    endTime = rawEndTime,
    scheduledEndTime = scheduledEndTime,
    locationNumber = locationNumber,
    city = city,
    postCode = postCode,
    street = street,
    longitude = longitude,
    latitude = latitude,
    vehicleType = vehicleType,
    vehicleRegistrationMark = vehicleRegistrationMark,
    totalAmount = totalAmount,
    parkingAmount = parkingAmount,
    convenienceAmount = convenienceAmount,
    surchargeAmount = surchargeAmount,
    paymentMethodId = paymentMethodId,
    paymentMethodLastFourDigits = paymentMethodLastFourDigits,
    parkingSessionStatus = parkingSessionStatus,
    expiryReminderDurationInSeconds = expiryReminderDurationInSeconds,
    createdTimestamp = createdTimestamp,
    authorityId = authorityId,
    sessionReferenceMode = sessionReferenceMode,
    paymentMethodDigitalWalletType = paymentMethodDigitalWalletType,
    paymentMethodPhysicalLastFourDigits = paymentMethodPhysicalLastFourDigits,
)

/**
 * The duration is computed from the endTime property, while the end time handed on to the result
 * is rawEndTime.
 */
internal fun ParkingSession.toActiveParkingSession(): ActiveParkingSession {

    // Elapsed time between start and end, or an empty duration while the session has no end
    val duration =
        endTime?.let {
            // For example, a startTime of 1000 ms and an endTime of 61000 ms give 60000 ms;
            // nothing checks that the end follows the start.
            Duration.create(millis = it.millis - startTime.millis)
        } ?: Duration.create()

    // Arguments are positional, so their order must match the ActiveParkingSession constructor
    // exactly; latitude comes before longitude here, and a literal null sits between
    // paymentMethodLastFourDigits and paymentMethodId.
    return ActiveParkingSession(
        parkingSessionId,
        sourceSystem,
        parkingSessionStatus,
        userId,
        externalReferenceId,
        entityId,
        startTime,
        rawEndTime,
        scheduledEndTime,
        createdTimestamp,
        duration,
        vehicleRegistrationMark,
        vehicleType,
        totalAmount,
        parkingAmount,
        convenienceAmount,
        surchargeAmount,
        paymentMethodLastFourDigits,
        null,
        paymentMethodId,
        locationNumber,
        city,
        postCode,
        street,
        latitude,
        longitude,
        expiryReminderDurationInSeconds,
        paymentMethodDigitalWalletType,
        paymentMethodPhysicalLastFourDigits,
        authorityId,
        sessionReferenceMode,
    )
}

/**
 * Gives the same shape of result as the ParkingSession version but reads straight from a stored
 * row, so the entity endTime feeds both the duration and the end time passed on.
 */
internal fun ParkingSessionEntity.toActiveParkingSession(): ActiveParkingSession {

    // Inside the else branch endTime is smart-cast to non-null, which needs it to be a stable
    // property of the entity.
    val duration =
        if (endTime == null) {
            Duration.create()
        } else {
            Duration.create(millis = endTime.millis - startTime.millis)
        }

    // Keep this positional list in the same order as the one in the ParkingSession version
    // whenever the constructor changes.
    return ActiveParkingSession(
        parkingSessionId,
        sourceSystem,
        parkingSessionStatus,
        userId,
        externalReferenceId,
        entityId,
        startTime,
        endTime,
        scheduledEndTime,
        createdTimestamp,
        duration,
        vehicleRegistrationMark,
        vehicleType,
        totalAmount,
        parkingAmount,
        convenienceAmount,
        surchargeAmount,
        paymentMethodLastFourDigits,
        null,
        paymentMethodId,
        locationNumber,
        city,
        postCode,
        street,
        latitude,
        longitude,
        expiryReminderDurationInSeconds,
        paymentMethodDigitalWalletType,
        paymentMethodPhysicalLastFourDigits,
        authorityId,
        sessionReferenceMode,
    )
}

internal fun ActiveParkingSession.toParkingSessionEntity(): ParkingSessionEntity {

    // Copies the active session's endTime straight into the entity endTime; a null vehicleType is
    // stored as 1, so reading the row back gives 1 rather than null.
    return ParkingSessionEntity(
        sourceSystem = sourceSystem,
        parkingSessionId = parkingSessionId,
        externalReferenceId = externalReferenceId,
        entityId = entityId,
        userId = userId,
        startTime = startTime,
        endTime = endTime,
        scheduledEndTime = scheduledEndTime,
        createdTimestamp = createdTimestamp,

        locationNumber = locationNumber,
        city = city,
        postCode = postCode,
        street = street,
        latitude = latitude,
        longitude = longitude,

        vehicleRegistrationMark = vehicleRegistrationMark,
        vehicleType = vehicleType ?: 1,
        totalAmount = totalAmount,
        parkingAmount = parkingAmount,
        convenienceAmount = convenienceAmount,
        surchargeAmount = surchargeAmount,

        paymentMethodId = paymentMethodId,
        paymentMethodLastFourDigits = paymentMethodLastFourDigits,

        parkingSessionStatus = parkingSessionStatus,
        expiryReminderDurationInSeconds = expiryReminderDurationInSeconds,
        paymentMethodDigitalWalletType = paymentMethodDigitalWalletType,
        paymentMethodPhysicalLastFourDigits = paymentMethodPhysicalLastFourDigits,
        authorityId = authorityId,
        sessionReferenceMode = sessionReferenceMode,
    )
}
