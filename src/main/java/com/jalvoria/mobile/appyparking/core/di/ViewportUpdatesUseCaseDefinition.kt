/*
 * Gives ViewportUpdatesUseCase an RxJava scheduler backed by a dedicated single-thread executor.
 */
package com.jalvoria.mobile.appyparking.core.di

import com.jalvoria.mobile.appyparking.domain.usecase.ViewportUpdatesUseCase
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.Executors
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ViewportUpdatesUseCaseDefinition : (Scope, ParametersHolder) -> ViewportUpdatesUseCase {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): ViewportUpdatesUseCase {
        // Each invocation creates a new executor, so work on that scheduler runs one task at a
        // time on a single thread, separate from other instances.
        val scheduler = Schedulers.from(Executors.newSingleThreadExecutor())
        return ViewportUpdatesUseCase(scheduler = scheduler)
    }
}
