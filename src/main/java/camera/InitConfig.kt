package camera

import provider.CameraProviderImpl

/** The configuration a provider is initialised with, and the provider it is for. */
class InitConfig(val provider: CameraProviderImpl)
