/*
 * Fetches the OAID and its limited-tracking flag from the identifier SDK and passes them to the
 * callback given at construction.
 */
package action.report;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

/**
 * 通过移动安全联盟(MSA) SDK 取 OAID
 */
class OaidHelper {
    interface Callback {
        void onResult(String oaid, boolean limited);
    }

    private final Callback callback;

    OaidHelper(Callback callback) {
        this.callback = callback;
    }

    void fetch(Context context) {
        IdSupplier supplier = MdidSdkHelper.getIdSupplier(context);
        if (supplier != null && supplier.isSupported()) {
            // Runs synchronously on the calling thread. When there is no supplier or it reports no
            // support, the callback never runs and only a log line is written.
            callback.onResult(supplier.getOAID(), supplier.isLimited());
        } else {
            LogUtil.info("OAID not supported on this device");
        }
    }
}
