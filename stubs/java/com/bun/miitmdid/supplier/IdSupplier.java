/*
 * Stand-in, not the real thing: the OAID SDK's (MSA) answer to an id lookup.
 */
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();
}
