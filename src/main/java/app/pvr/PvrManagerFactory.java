/*
 * Wraps an NpvrManager provider to build PvrManager instances. get pulls one NpvrManager and
 * passes it to newInstance, which calls the PvrManager constructor, so each get call yields a new
 * PvrManager.
 */
package app.pvr;

import javax.inject.Provider;
import npvr.NpvrManager;


public final class PvrManagerFactory implements Provider {
    private final Provider<NpvrManager> pvrManagerProvider;

    public PvrManagerFactory(Provider<NpvrManager> pvrManagerProvider) {
        this.pvrManagerProvider = pvrManagerProvider;
    }

    public static PvrManagerFactory create(Provider<NpvrManager> pvrManagerProvider) {
        return new PvrManagerFactory(pvrManagerProvider);
    }

    public static PvrManager newInstance(NpvrManager pvrManager) {
        return new PvrManager(pvrManager);
    }

    @Override
    public PvrManager get() {
        return newInstance(this.pvrManagerProvider.get());
    }
}
