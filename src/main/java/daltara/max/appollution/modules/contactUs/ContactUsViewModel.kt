/*
 * A ViewModel for the contact-us module that adds no state or methods.
 */
package daltara.max.appollution.modules.contactUs

import androidx.lifecycle.ViewModel

class ContactUsViewModel : ViewModel()
