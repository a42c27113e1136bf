package com.lorrevex.cloudjdbc.iface;

/**
 * What a connection knows of itself: the host it sends SQL to, and whether a screen is there for
 * the driver's dialogs.
 */
public interface ConnectionBeanInterface {
    String getHost();

    /**
     * True means there is no screen, so the driver's dialogs can't be shown.
     */
    boolean isHeadless();
}
