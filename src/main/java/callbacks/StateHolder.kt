/*
 * Lets code refer to LiveDataHolder under the name StateHolder.
 */
package callbacks

import bridges.LiveDataHolder

typealias StateHolder = LiveDataHolder
