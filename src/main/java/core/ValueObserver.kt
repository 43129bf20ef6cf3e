/*
 * Declares a LiveData observer that accepts values of any type.
 */
package core

import androidx.lifecycle.Observer

interface ValueObserver : Observer<Any?>
