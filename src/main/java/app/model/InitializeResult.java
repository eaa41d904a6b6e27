/*
 * Serializable holder for the device id handed to InitCallback. The constructor sets the field,
 * which is public and non-final, so callers can also read or replace it directly.
 */
package app.model;

import java.io.Serializable;

public class InitializeResult implements Serializable {

    public InitializeResult(String deviceId) {
        this.deviceId = deviceId;
    }

    public String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "InitializeResult{" +
                "deviceId='" + deviceId + '\'' +
                '}';
    }
}
