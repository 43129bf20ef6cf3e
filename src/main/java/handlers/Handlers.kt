/*
 * Holds one untyped listener and declares an empty value-handler marker interface.
 */
package handlers

class ListenerHolder(val listener: Any?)

interface ValueHandler
