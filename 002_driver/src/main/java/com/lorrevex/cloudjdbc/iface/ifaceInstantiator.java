package com.lorrevex.cloudjdbc.iface;

/**
 * Makes the util that runs SQL on a host. The util class is loaded by name once and kept until
 * resetTup drops it.
 */
public class ifaceInstantiator {
    private static final String UTIL_CLASS = "com.lorrevex.cloudjdbc.coreutil.LorreVexHttpUtil";
    private static Class<? extends LorreVexUtilInterface> utilClass = null;

    public LorreVexUtilInterface makeLorreVexUtil(String host) {
        try {
            // Each call builds a new util through its (String host) constructor; only the Class is
            // kept.
            return utilClass().getConstructor(String.class).newInstance(host);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(UTIL_CLASS, e);
        }
    }

    /**
     * Synchronized with resetTup, so a lookup and a reset never interleave. A failed lookup leaves
     * null, and the next call retries it.
     */
    private static synchronized Class<? extends LorreVexUtilInterface> utilClass() throws ClassNotFoundException {
        if (utilClass == null) {
            utilClass = Class.forName(UTIL_CLASS).asSubclass(LorreVexUtilInterface.class);
        }
        return utilClass;
    }

    /**
     * Lets the running driver start fresh, as after a restart.
     */
    public static synchronized void resetTup() {
        utilClass = null;
    }
}
