package io.ixtedor.provider.api.exception

class NoCryptoActionExecuteException(message: String) : Exception(message)
