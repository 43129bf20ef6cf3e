/*
 * Plain holders linking an event slot id, a slot map, a registry and a source owner.
 */
package playback

class Event(val slotId: Int)

class RegistryState(val slots: Map<Int, Any?>)

class Registry(val state: RegistryState)

class SourceOwner(val registry: Any?)

class SourceHolder(val owner: SourceOwner)
