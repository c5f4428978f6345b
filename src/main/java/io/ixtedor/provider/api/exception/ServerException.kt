package io.ixtedor.provider.api.exception

class ServerException(message: String) : Exception(message)
