/*
 * Returns the activity's ViewModelStore, read each time it is invoked.
 */
package com.zenvilia.vpn

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {

    override fun invoke() = activity.viewModelStore
}
