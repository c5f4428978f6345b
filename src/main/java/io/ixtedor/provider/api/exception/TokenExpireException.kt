package io.ixtedor.provider.api.exception

import io.ixtedor.provider.api.response.ApiErrorBody

class TokenExpireException(errorBody: ApiErrorBody) : Exception(errorBody.errorMessage)
