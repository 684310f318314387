package app.pvr;

import npvr.NpvrManager;

import vd.a_2;

public final class PvrManagerFactory implements a_2 {
    private final a_2<NpvrManager> pvrManagerProvider;

    public PvrManagerFactory(a_2<NpvrManager> pvrManagerProvider) {
        this.pvrManagerProvider = pvrManagerProvider;
    }

    public static PvrManagerFactory create(a_2<NpvrManager> pvrManagerProvider) {
        return new PvrManagerFactory(pvrManagerProvider);
    }

    /**
     * Wraps the given NpvrManager in a new PvrManager, and get() fetches that NpvrManager from the
     * provider on every call.
     */
    public static PvrManager newInstance(NpvrManager pvrManager) {
        return new PvrManager(pvrManager);
    }

    @Override
    public PvrManager get() {
        return newInstance(this.pvrManagerProvider.get());
    }
}
