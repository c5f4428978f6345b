/*
 * Declares a view model whose only member is a private boolean holder.
 */
package io.ixtedor.viewmodel

import io.ixtedor.SingleLiveData
import io.ixtedor.viewmodel.base.BaseViewModel

class PermissionViewModel : BaseViewModel() {

    private val isGranted = SingleLiveData<Boolean>()

}
