/*
 * Koin definition function that returns a new MetadataTokenParser each time it is invoked; both
 * the session manager and migration definitions resolve it.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.analytics.MetadataTokenParser
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MetadataTokenParserDefinition : Function2<Scope, ParametersHolder, MetadataTokenParser> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MetadataTokenParser {
        return MetadataTokenParser()
    }
}
