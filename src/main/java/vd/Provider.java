package vd;

/**
 * javax.inject.Provider under the second name the injectors use; see {@link a_2}.
 */
public interface Provider<T> extends javax.inject.Provider<T> {
}
