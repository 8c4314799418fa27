/*
 * Lets a type convert itself into a NavParkingEntity.
 */
package com.jalvoria.mobile.appyparking.ui.navigation.model

interface MappableToNavParkingEntity {
    fun toNavParkingEntity(): NavParkingEntity
}
