/*
 * Stand-in, not the real thing: the OAID SDK's (MSA) id lookup. The real one asks the phone maker's
 * id service; no such service is here, so the supplier says OAID is not supported.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;

public class MdidSdkHelper {
    public static IdSupplier getIdSupplier(Context context) {
        return new IdSupplier() {
            @Override
            public boolean isSupported() {
                return false;
            }

            @Override
            public boolean isLimited() {
                return false;
            }

            @Override
            public String getOAID() {
                return "";
            }
        };
    }
}
