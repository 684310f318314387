/*
 * Obtains a RemovedMemberUseCase by resolving a MemberStateUseCase and passing it to the
 * UseCaseModule held since construction. The module instance stays fixed for the factory's life,
 * while the MemberStateUseCase is resolved again on each get call.
 */
package app.usecase;

import javax.inject.Provider;
import dagger.internal.Preconditions;


public final class ProvidedUseCaseFactory implements Provider {
    /**
     * A plain module instance, not a provider, so every get uses the same module object.
     */
    private final UseCaseModule module;
    private final Provider<MemberStateUseCase> useCaseProvider;

    public ProvidedUseCaseFactory(UseCaseModule module, Provider<MemberStateUseCase> useCaseProvider) {
        this.module = module;
        this.useCaseProvider = useCaseProvider;
    }

    public static ProvidedUseCaseFactory create(UseCaseModule module, Provider<MemberStateUseCase> useCaseProvider) {
        return new ProvidedUseCaseFactory(module, useCaseProvider);
    }

    /**
     * The module decides how the use case is built, and its result passes through Preconditions.checkNotNullFromProvides before
     * being returned.
     */
    public static RemovedMemberUseCase newInstance(UseCaseModule useCaseModule, MemberStateUseCase useCase) {
        return Preconditions.checkNotNullFromProvides(useCaseModule.provideRemovedMemberUseCase(useCase));
    }

    @Override
    public RemovedMemberUseCase get() {
        return newInstance(this.module, this.useCaseProvider.get());
    }
}
