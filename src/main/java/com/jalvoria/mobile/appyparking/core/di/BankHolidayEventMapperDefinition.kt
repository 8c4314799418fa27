/*
 * Koin definition function that returns a new BankHolidayEventMapper each time it is invoked; it
 * needs nothing from the scope and ignores the supplied parameters.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.main.mapper.BankHolidayEventMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BankHolidayEventMapperDefinition : Function2<Scope, ParametersHolder, BankHolidayEventMapper> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BankHolidayEventMapper {
        return BankHolidayEventMapper()
    }
}
