/*
 * Handles the initialization response. On success it stores the device id in AccountController and
 * in PrefsStore under "device_id", then calls onInitialized. On failure it reports the error and,
 * unless the code equals SdkConfig.retryErrorCode, calls handleInitFailure.
 */
package app.callback;

import android.content.Context;
import app.callback2.InitCallback;
import app.config.AccountController;
import app.config.SdkConfig;
import app.model.InitializeResult;
import app.sdk.utils.PrefsStore;

public class DeviceIdCallback implements PayCallback<InitializeResult> {

	private InitCallback service;
	private Context context;

	public DeviceIdCallback(InitCallback service, Context context) {
		this.service = service;
		this.context = context;
	}

	@Override
	public void onFailure(int errorCode, String message) {
		service.onError(errorCode, message);
		if (errorCode == SdkConfig.retryErrorCode) {
		} else {
			AccountController.getInstance().handleInitFailure();
		}
	}

	@Override
	public void onSuccess(InitializeResult result) {
		AccountController.getInstance().deviceId = result.getDeviceId();
		PrefsStore.of(context).put("device_id", result.getDeviceId());
		service.onInitialized(result);
	}

}
