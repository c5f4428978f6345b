package io.ixtedor.provider.api.exception

class VersionException(message: String) : Exception(message)
