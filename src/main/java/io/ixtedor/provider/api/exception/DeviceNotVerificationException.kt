package io.ixtedor.provider.api.exception

class DeviceNotVerificationException(s: String?) : Exception(s)
