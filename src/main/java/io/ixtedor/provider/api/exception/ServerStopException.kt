package io.ixtedor.provider.api.exception

class ServerStopException(s: String?) : Exception(s)
