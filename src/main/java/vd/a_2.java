package vd;

/**
 * javax.inject.Provider under the name the factories use: every factory of this kind is a
 * javax.inject.Provider and is handed on wherever one is asked for.
 */
public interface a_2<T> extends javax.inject.Provider<T> {
}
