/*
 * Static helpers that send form-encoded POST requests and return the response body as a string.
 * post turns a parameter map into a UTF-8 form body and runs it on a new DefaultHttpClient.
 * postAndReadBody reads the entity text from that response. submitQuestion and createMessage build
 * their parameter maps and call postAndReadBody. Every failure along the way ends in an empty
 * string rather than an exception.
 */
package app.sdk.utils;

import android.net.ParseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import app.config.AccountController;
import app.login.BaseLoginFragment;

public class HttpHelper extends BaseLoginFragment {
	/**
	 * Public and mutable; every later call builds its URL from whatever value this holds at that
	 * moment.
	 */
	public static String baseUrl = "https://api.example";

	/**
	 * 以POST方式提交参数给服务器并返回响应内容
	 */
	public static Object postAndReadBody(Map<String, Object> params, String url) {
		// A null response, caused by empty parameters or a failed request, leaves the body as "".
		HttpResponse response = post(params, url);
		String body = "";
		if (response != null) {
			try {
				// EntityUtils.toString consumes the entity, so the body can be read only once; the
				// declared return type is Object, but the value is always a String.
				body = EntityUtils.toString(response.getEntity());
				response.removeHeaders("operator");
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return body;

	}

	/**
	 * Returns null without sending anything when params is null or empty.
	 */
	public static HttpResponse post(Map<String, Object> params, String url) {
		HttpClient client = new DefaultHttpClient();
		
		HttpPost post = new HttpPost(url);

		post.addHeader("charset", HTTP.UTF_8);
		post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		if (params != null && params.size() > 0) {
			List<NameValuePair> pair = new ArrayList<NameValuePair>();
			// Every value must be a String, because the cast throws ClassCastException otherwise;
			// callers convert numbers first.
			for (String key : params.keySet()) {
				NameValuePair nameValuePair = new BasicNameValuePair(key,
						(String) params.get(key));
				pair.add(nameValuePair);
			}
			try {
				// If UTF-8 encoding is unavailable, the request is still sent, but with no body.
				post.setEntity(new UrlEncodedFormEntity(pair, HTTP.UTF_8));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			return null;
		}

		try {
			// A new client is created on every call, so no connection or cookie state carries over
			// between requests.
			return client.execute(post);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Object submitQuestion(String imgs, String proTitle,
			int proType, String proDetail) {
		// currentUser in the AccountController singleton must be non-null, or getAccount throws.
		String url = baseUrl + "/api2/customer/putQuestion";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("imgs", imgs);
		param.put("proTitle", proTitle);
		// Converted to a String so that the cast in post succeeds.
		param.put("proType", String.valueOf(proType));
		param.put("proDetail", proDetail);
		param.put("roleName", AccountController.getInstance().roleName);
		param.put("gameName", AccountController.getInstance().appName);
		param.put("userAccount", AccountController.getInstance().currentUser.getAccount());
		param.put("zoneName", AccountController.getInstance().zoneName);
		return postAndReadBody(param, url);
	}

	public static Object createMessage(String proDetail, String id) {
		String url = baseUrl + "/sdk/customer/createMsg";
		// sign is the lowercase hex MD5 of id followed by a fixed suffix.
		String key = Md5.md5(id + "SIGN_SALT_PLACEHOLDER");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("proDetail", proDetail);
		param.put("msgType", "1");
		param.put("id", id);
		param.put("sign", key);
		return postAndReadBody(param, url);
	}
}
