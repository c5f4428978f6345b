/*
 * Stand-in for Koin 1.0 (org.koin:*), which no registry here serves: a small dependency container
 * written from this app's calls. View models made by the container and held by the
 * ViewModelProvider of their activity or fragment.
 */
package org.koin.android.viewmodel.ext.android

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterDefinition
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.standalone.StandAloneContext
import kotlin.reflect.KClass

inline fun <reified T : ViewModel> LifecycleOwner.viewModel(noinline parameters: ParameterDefinition = emptyParameterDefinition()): Lazy<T> =
    viewModelByClass(T::class, parameters)

fun <T : ViewModel> LifecycleOwner.viewModelByClass(clazz: KClass<T>, parameters: ParameterDefinition = emptyParameterDefinition()): Lazy<T> =
    lazy {
        val factory = object : ViewModelProvider.Factory {
            override fun <V : ViewModel> create(modelClass: Class<V>): V =
                StandAloneContext.koinContext.instanceRegistry.resolve(InstanceRequest("", modelClass.kotlin, null, parameters))
        }
        ViewModelProvider(this as ViewModelStoreOwner, factory).get(clazz.java)
    }
