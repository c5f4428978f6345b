package io.ixtedor.provider.api.exception

import io.ixtedor.provider.api.response.ApiErrorBody

data class BadRequestException(val errorBody: ApiErrorBody) : Exception(errorBody.errorMessage)
