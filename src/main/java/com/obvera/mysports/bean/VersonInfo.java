/*
 * Serializable wrapper holding one VersonBean in version, reached only through its plain get/set
 * pair.
 */
package com.obvera.mysports.bean;

import java.io.Serializable;

public class VersonInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private VersonBean version;

    public VersonBean getVersion() {
        return version;
    }

    public void setVersion(VersonBean version) {
        this.version = version;
    }
}
