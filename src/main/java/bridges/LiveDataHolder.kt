package bridges

/** Holds the live data whose observers DispatchRunnable and TaskRunnable swap. */
class LiveDataHolder(val liveData: Any?)
