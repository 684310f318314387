package app.di.tv

import app.factory.config.ClientConfig
import app.norvator.tv.norvator.model.tvapi.provision.Provision

/** Forgets the cached provisioning and asks the provisioning server again. */
class ReRequestProvisionUseCase(private val clientConfig: ClientConfig) {

    suspend operator fun invoke(): Provision {
        clientConfig.clear()
        return clientConfig.fetchProvision()
    }
}
