package io.ixtedor.provider.api.exception

class OtherException(message: String) : Exception(message)
