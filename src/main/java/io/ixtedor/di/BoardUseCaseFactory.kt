/*
 * Creates a BoardUseCase for the Koin module it holds, looking up a BoardRepository in that
 * module's Koin context on every call and passing it to the constructor.
 */
package io.ixtedor.di

import io.ixtedor.repository.BoardRepository
import io.ixtedor.usecase.BoardUseCase
import kotlin.jvm.internal.Lambda
import org.koin.core.instance.InstanceRequest
import org.koin.core.parameter.ParameterList
import org.koin.core.parameter.emptyParameterDefinition
import org.koin.dsl.context.ModuleDefinition

@Suppress("FunctionName", "RemoveExplicitTypeArguments")
internal class BoardUseCaseFactory(private val thisModule: ModuleDefinition) : Lambda<BoardUseCase>(1),
    (ParameterList) -> BoardUseCase { 
 /**
  * The ParameterList is ignored; each call constructs a new BoardUseCase around whatever the
  * registry returns.
  */
 override fun invoke(it: ParameterList): BoardUseCase =
    BoardUseCase(
        thisModule.koinContext.instanceRegistry.resolve<BoardRepository>(InstanceRequest("", BoardRepository::class, null, emptyParameterDefinition())))
}
