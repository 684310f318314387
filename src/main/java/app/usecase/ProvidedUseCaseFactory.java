package app.usecase;

import dagger.internal.Preconditions;

import vd.a_2;

public final class ProvidedUseCaseFactory implements a_2 {
    private final UseCaseModule module;
    private final a_2<MemberStateUseCase> useCaseProvider;

    public ProvidedUseCaseFactory(UseCaseModule module, a_2<MemberStateUseCase> useCaseProvider) {
        this.module = module;
        this.useCaseProvider = useCaseProvider;
    }

    public static ProvidedUseCaseFactory create(UseCaseModule module, a_2<MemberStateUseCase> useCaseProvider) {
        return new ProvidedUseCaseFactory(module, useCaseProvider);
    }

    /**
     * The module decides how the use case is built, and its result passes through e_2.e before
     * being returned.
     */
    public static RemovedMemberUseCase newInstance(UseCaseModule useCaseModule, MemberStateUseCase useCase) {
        return Preconditions.checkNotNullFromProvides(useCaseModule.provideRemovedMemberUseCase(useCase));
    }

    @Override
    public RemovedMemberUseCase get() {
        // The module is fixed at construction, while a MemberStateUseCase is fetched from the
        // provider on every call.
        return newInstance(this.module, this.useCaseProvider.get());
    }
}
