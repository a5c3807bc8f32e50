/*
 * Returns the activity's default ViewModel factory, read when invoked rather than when this object
 * is built.
 */
package com.zenvilia.vpn

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {

    override fun invoke() = activity.defaultViewModelProviderFactory
}
