/*
 * Aliases handlers.ListenerHolder as ListenerHolder in this package.
 */
package workimpl

typealias ListenerHolder = handlers.ListenerHolder
