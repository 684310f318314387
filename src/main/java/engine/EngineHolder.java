/*
 * Keeps a CoreEngine in a public final field and calls its getJSContext() once while constructing,
 * discarding the returned value.
 */
package engine;

import tv.broadpeak.telrofen.engine.CoreEngine;

public class EngineHolder {
    public final CoreEngine engine;

    public EngineHolder(CoreEngine engine) {
        this.engine = engine;
        engine.getJSContext();
    }
}
