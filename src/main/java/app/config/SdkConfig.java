/*
 * Holds mutable static settings: two server base URLs, two error codes, and two data-file paths
 * built under /sdcard.
 */
package app.config;

public class SdkConfig {
	
	public static String primaryUrl = "https://sdk.sdkhost.example/sdk";
	public static String backupUrl = "https://sdk.sdkhost.example/sdk";

	
	public static String dataFilePath;
	public static String newDataFilePath;
	
	
	public static int retryErrorCode = -2;
	public static int unknownErrorCode = -1;
	

	static {
		// The paths are built once when the class loads and are not recomputed afterwards.
		String path = "/sdcard";
		dataFilePath = path + "/tjy.data";
		newDataFilePath = path + "/tjynew.data";
	}
}
