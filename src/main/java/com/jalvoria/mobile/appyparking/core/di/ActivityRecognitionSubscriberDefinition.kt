/*
 * Koin definition function that builds an ActivityRecognitionSubscriber from the scope's Android
 * context and ignores any parameters supplied at resolution.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.core.activityrecognition.ActivityRecognitionSubscriber
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ActivityRecognitionSubscriberDefinition : Function2<Scope, ParametersHolder, ActivityRecognitionSubscriber> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ActivityRecognitionSubscriber {
        // androidContext() only works if the Koin application was started with an Android context.
        return ActivityRecognitionSubscriber(scope.androidContext())
    }
}
