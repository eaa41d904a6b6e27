/*
 * Holds IMEI and IMSI strings for two SIM slots; the constructor sets none of them.
 */
package com.lanvorio.sdk.device;

public class SimInfo {
	public String imei1;
	public String imei2;

	public String imsi1;
	public String imsi2;

	public SimInfo(TelephonyReader reader) {}
}
