package app.usecase

/** Binds the member use cases: the removed-member checks are served by the member state. */
class UseCaseModule {
    fun provideRemovedMemberUseCase(memberStateUseCase: MemberStateUseCase): RemovedMemberUseCase = memberStateUseCase
}
