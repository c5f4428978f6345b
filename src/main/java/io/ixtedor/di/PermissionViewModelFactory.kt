/*
 * Creates a new PermissionViewModel on each call, without resolving anything from Koin and
 * ignoring the parameters.
 */
package io.ixtedor.di

import io.ixtedor.viewmodel.PermissionViewModel

import org.koin.core.parameter.ParameterList

internal object PermissionViewModelFactory : Function1<ParameterList, PermissionViewModel> {
    override fun invoke(it: ParameterList): PermissionViewModel {
        return PermissionViewModel()
    }
}
