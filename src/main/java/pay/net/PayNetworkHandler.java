/*
 * Runs each JSON POST on a new worker thread and reports back through this Handler. request checks
 * connectivity and then starts a RequestTask. The task posts a start message, sends the body,
 * decodes the reply and RSA-decrypts it with answerKey, then posts a result message. Its what code
 * picks the hook: 1 start, 0 success, 7 processing, 3 fail, 2 error. Subclasses override the empty
 * hooks, which run on this Handler's Looper thread.
 */
package pay.net;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import crypto.rsa.RsaCipher;
import pay.codec.DataCodec;

public class PayNetworkHandler extends Handler {
	
	public static final String logTag = PayNetworkHandler.class.getSimpleName();
	private Context context;
	private ProgressDialog progressDialog;
	private Thread workThread;
	private SharedPreferences prefs;
	/**
	 * Static, so one value is shared by all instances; getCashUrl returns the last one stored, or
	 * null before any is stored.
	 */
	private static String cashUrl=null;
	/** 解密应答用的服务器公钥（设置项） */
	public static String answerKey = "";

	/**
	 * When offline, shows a dialog whose two buttons both dismiss and clear the progress dialog,
	 * and request then starts no thread. context must already be set.
	 */
	private boolean ensureNetwork() {
		boolean networkConneted = isNetworkConnected(context);
		if (!networkConneted) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			String title = "";
			builder.setMessage("亲，没有网络哦");
			builder.setTitle(title);
			builder.setPositiveButton("", new DialogInterface.OnClickListener() {
				// 去设置
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Intent intent = new Intent("android.settings.SETTINGS");
					context.startActivity(intent);
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog=null;
					}
				}
			});
			builder.setNegativeButton(context.getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
				// 取消
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog=null;
					}
				}
			});
			builder.create().show();
		}
		return networkConneted;
	}
	public static String getCashUrl(){
		return cashUrl;
	}

	/**
	 * True only when an active network exists, reports itself connected and is in state CONNECTED;
	 * a missing service or any exception gives false.
	 */
	private boolean isNetworkConnected(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if ((ni != null) && (ni.isConnected()) && (ni.getState() == NetworkInfo.State.CONNECTED))
					return true;
			}
		} catch (Exception e) {
			Log.v("error", e.toString());
		}
		return false;
	}

	/**
	 * payType is 0 or 1, as chosen in request, and returns in arg1 of start, success, fail and
	 * processing messages; error messages leave arg1 at 0.
	 */
	private class RequestTask implements Runnable {

		private String url;
		private int payType = 0;
		private String requestBody;

		public RequestTask(String url, String data, int payType) {
			this.url = url;
			this.payType = payType;
			this.requestBody = data;
		}

		private HttpURLConnection buildConnection(String actionUrl) throws IOException {
            URL url = new URL(actionUrl);
            return (HttpURLConnection) url.openConnection();
        }

		public void run() {
			// 请求开始
			Message message = obtainMessage(1);
			message.arg1 = payType;
			message.obj = "";
			sendMessage(message);
			try {
				HttpURLConnection connection = buildConnection(url);
				connection.setDoInput(true);
				connection.setDoOutput(true);
				connection.setUseCaches(false);
				connection.setRequestMethod("POST");
				// Connect and read each time out after 60000 ms, which ends in the exception
				// branch with an error message.
				connection.setConnectTimeout(60000);
				connection.setReadTimeout(60000);
				connection.setRequestProperty("Content-Type", "application/json");
				connection.connect();
				DataOutputStream out = new DataOutputStream(connection.getOutputStream());
				System.err.println(requestBody);
				byte[] temp = requestBody.getBytes("utf-8");
				out.write(temp, 0, temp.length);
				out.flush();
				out.close();
				int responseCode = connection.getResponseCode();
				// Any status other than 200 ends the task with an error message carrying a fixed
				// notice text, and no reply body is read.
				if (responseCode != HttpURLConnection.HTTP_OK) {
					if (Log.isLoggable(logTag, Log.DEBUG)) {
						Log.d(logTag, "responseCode" + responseCode);
					}
					connection.disconnect();
					// 请求出错
					message = obtainMessage(2);
					message.obj = "系统维护中, 请稍后重试";
					sendMessage(message);
					return;
				}
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				reader.close();
				byte[] encryptedData = DataCodec.decode(sb.toString());
				String jsonStr = new String(RsaCipher.decryptByPublicKey(encryptedData, answerKey));
				JSONObject json = new JSONObject(jsonStr);
				try{
					// Read before respCode is checked, so even failed replies update cashUrl; a
					// reply without the key leaves it unchanged.
					cashUrl=json.getString("cashUrl").trim();
				}catch(Exception e){}

					saveCookies(connection);
				connection.disconnect();
				// respCode 200 gives success (0), 1000 gives processing (7) and anything else
				// gives fail (3), each carrying the decrypted JSON text; a missing respCode throws
				// and becomes an error (2).
				if (!json.getString("respCode").trim().equals("200")&&!json.getString("respCode").trim().equals("1000")) {
					// 请求失败
					message = obtainMessage(3);
					message.arg1 = payType;
					message.obj = jsonStr;
					sendMessage(message);
				} else {
					if(json.getString("respCode").trim().equals("1000")){
						// 处理中
						message = obtainMessage(7);
						message.arg1 = payType;
						message.obj = jsonStr;
						sendMessage(message);
					}else {
						// 请求成功
						message = obtainMessage(0);
						message.arg1 = payType;
						message.obj = jsonStr;
						sendMessage(message);
					}

				}
			} catch (Exception e) {
				// Any failure in the task, whether I/O, decryption or JSON parsing, posts an error
				// with an empty obj.
				if (Log.isLoggable(logTag, Log.DEBUG)) {
					Log.d(logTag, "NetworkErrorException", e);
				}
				message = obtainMessage(2);
				message.obj = "";
				sendMessage(message);
			}
		}

		/**
		 * Passes each Set-Cookie header value to saveCookie; a reply without one saves nothing.
		 */
		private void saveCookies(HttpURLConnection connection) {
			Map<String, List<String>> headers = connection.getHeaderFields();
			List<String> setCookies = headers.get("Set-Cookie");
			if(setCookies!=null&&setCookies.size()>0){
				for(String cookie:setCookies){
					saveCookie(cookie);
				}
			}
		}

	}

	public void saveCookie(String cookie) {
		prefs = context.getSharedPreferences("http", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("cookei", "cookei");
		editor.commit();
	}

	/**
	 * context and progressDialog are stored first because ensureNetwork and its dialog buttons use
	 * them. hasLocalThread picks payType 0 and keeps the thread in workThread; otherwise payType
	 * is 1.
	 */
	public void request(Context context, String url, String requestBody, Boolean hasLocalThread, ProgressDialog dialog) {
		this.context = context;
		this.progressDialog = dialog;
		if (!ensureNetwork())
			return;

		Thread thread;
		if (hasLocalThread) {
			thread = new Thread(new RequestTask(url, requestBody, 0));
			workThread = thread;
		} else {
			thread = new Thread(new RequestTask(url, requestBody, 1));
		}
		thread.start();
	}

	@Override
	public void handleMessage(Message msg) {
		// Codes not listed here throw IllegalArgumentException; 6 goes to onCompleted, but
		// RequestTask never sends it.
		switch (msg.what) {
		case 1:
			onStart(msg);
			break;
		case 0:
			onSuccess(msg);
			break;
		case 3:
			onFail(msg);
			break;
		case 6:
			onCompleted(msg);
			break;
		case 7:
			onProcessing(msg);
			break;
		case 2:
			onError(msg);
			break;
		default:
			throw new IllegalArgumentException("");
		}

	}

	public void onError(Message msg) {
	}

	public void onFail(Message msg) {
		if(msg==null){
			Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A subclass that overrides only onCompleted therefore also receives processing replies.
	 */
	public void onProcessing(Message msg) {
		// 处理中：应答给出了要直接拉起的渠道
		onCompleted(msg);
	}

	public void onStart(Message msg) {
	}

	public void onSuccess(Message msg) {
	}

	public void onCompleted(Message msg) {
	}

}
