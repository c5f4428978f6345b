package io.ixtedor.provider.api.exception

class ApiNotFountException(message: String) : Exception(message)
