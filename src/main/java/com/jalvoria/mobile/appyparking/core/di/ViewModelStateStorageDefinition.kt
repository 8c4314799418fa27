/*
 * Creates a ViewModelStateStorage for any view model, so the element type is unknown at compile
 * time. The caller supplies two KClass values. The storage is named after the first one and stores
 * instances of the second in the preferences store under "view_model_state_storage".
 */
package com.jalvoria.mobile.appyparking.core.di

import android.content.SharedPreferences
import com.jalvoria.mobile.appyparking.core.util.ViewModelStateStorage
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import kotlin.reflect.KClass

// Parameters: the view model class and the class of its stored state
internal object ViewModelStateStorageDefinition : (Scope, ParametersHolder) -> ViewModelStateStorage<*> {
    /**
     * The parameters are read by position rather than by type, because both values are KClass.
     */
    override fun invoke(scope: Scope, holder: ParametersHolder): ViewModelStateStorage<*> {
        // The type check only confirms a KClass. If the caller swaps the two classes, the call
        // still succeeds but uses the wrong name and state type.
        val viewModelClass = holder.elementAt<KClass<*>>(0, KClass::class)
        val stateKClass = holder.elementAt<KClass<*>>(1, KClass::class)

        // The name is the simple class name without its package, for example "MainViewModel". The
        // last argument is resolved from the scope by the type the constructor expects.
        return ViewModelStateStorage(
            viewModelClass.java.simpleName,
            stateKClass,
            scope.get(
                SharedPreferences::class,
                named("view_model_state_storage"),
            ),
            scope.get()
        )
    }
}
