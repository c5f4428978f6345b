package io.ixtedor.provider.api.exception

class ChangeAmountException(message: String) : Exception(message)
