/*
 * Builds QueueController objects from a ClientConfig and a ProfileNotifier. The constructor stores
 * both providers, get() resolves them in that order on each call, and newInstance passes the
 * results to the QueueController constructor. createFactory only forwards to the constructor,
 * newInstance can be used directly when both objects already exist, and every get() call produces
 * a new controller.
 */
package app.di.tv;

import app.factory.ProfileNotifier;

import app.factory.config.ClientConfig;

import javax.inject.Provider;

public final class ProfileSessionFactory implements Provider<QueueController> {

    private final Provider<ClientConfig> sessionProvisionProvider;
    private final Provider<ProfileNotifier> profileControllerProvider;

    public ProfileSessionFactory(Provider<ClientConfig> sessionProvisionProvider, Provider<ProfileNotifier> profileControllerProvider)
    {
        this.sessionProvisionProvider = sessionProvisionProvider;
        this.profileControllerProvider = profileControllerProvider;
    }

    public static ProfileSessionFactory createFactory (Provider<ClientConfig> sessionProvisionProvider, Provider<ProfileNotifier> profileControllerProvider) {
        return new ProfileSessionFactory(sessionProvisionProvider, profileControllerProvider);
    }

    public static QueueController newInstance(ClientConfig sessionProvision, ProfileNotifier profileController) {
        return new QueueController(sessionProvision, profileController);
    }

    @Override
    public QueueController get() {
        return newInstance(sessionProvisionProvider.get(), profileControllerProvider.get());
    }
}
