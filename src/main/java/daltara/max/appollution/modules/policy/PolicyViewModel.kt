/*
 * A ViewModel for the policy module that adds no state or methods.
 */
package daltara.max.appollution.modules.policy

import androidx.lifecycle.ViewModel

class PolicyViewModel : ViewModel()
