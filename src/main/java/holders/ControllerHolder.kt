/*
 * Wraps one untyped controller reference that is fixed at construction.
 */
package holders

class ControllerHolder(val controller: Any?)
