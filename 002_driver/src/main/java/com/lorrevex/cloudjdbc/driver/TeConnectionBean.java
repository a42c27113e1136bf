package com.lorrevex.cloudjdbc.driver;

import com.lorrevex.cloudjdbc.iface.ConnectionBeanInterface;

/**
 * One per connection: the host from its URL, and whether a screen is there.
 */
public class TeConnectionBean implements ConnectionBeanInterface {
    /**
     * Both are fixed for the life of the connection; headless is true when there is no screen.
     */
    private final String host;
    private final boolean headless;

    public TeConnectionBean(String host, boolean headless) {
        this.host = host;
        this.headless = headless;
    }

    public String getHost() {
        return host;
    }

    public boolean isHeadless() {
        return headless;
    }
}
