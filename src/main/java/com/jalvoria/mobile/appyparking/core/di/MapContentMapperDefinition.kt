/*
 * Koin definition function that returns a new MapContentMapper each time it is invoked, with no
 * dependencies taken from the scope.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.ui.main.mapper.MapContentMapper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MapContentMapperDefinition : Function2<Scope, ParametersHolder, MapContentMapper> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MapContentMapper {
        return MapContentMapper()
    }
}
