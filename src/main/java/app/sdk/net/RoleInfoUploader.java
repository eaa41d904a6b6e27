/*
 * Uploads role data as JSON in an HTTP POST. uploadRoleInfo packs four fields into a JSON object
 * and starts an AsyncTask. Its background step calls postJson with the fixed endpoint, and a
 * non-null result is logged on the main thread.
 */
package app.sdk.net;

import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RoleInfoUploader {

    public static String roleInfoUrl;
    static {
        roleInfoUrl = "http://api.sdk.example:8080/sdk";
        roleInfoUrl += "/userRoleInfo/updateRoleInfo.do";

    }

    /**
     * A blocking call that must run off the main thread. It returns the response body only for
     * status 200 and null otherwise or on any exception. The connection manager is shut down in
     * every case, so each call uses a new client.
     */
    public static String postJson(JSONObject o, String url)  {
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(url);
        post.setHeader("Content-Type","application/json;charset=UTF-8");
        try {
            StringEntity entity  = new StringEntity(o.toString(), "UTF-8");
            System.out.println(o.toString());
            entity.setContentEncoding("UTF-8");
            entity.setContentType("application/json");
            post.setEntity(entity);
            HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return EntityUtils.toString(response.getEntity());
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }


    static class RoleInfoTask extends AsyncTask<JSONObject, Void, String> {

        @Override
        protected String doInBackground(JSONObject... params) {

            return postJson(params[0], roleInfoUrl);
        }

        @Override
        protected void onPostExecute(String string) {

            super.onPostExecute(string);
            if (string != null) {
                Log.i("SetRoleInfoResult", string);
            }
        }


    }



    public static void uploadRoleInfo(String data,String game_id,String encrypt,String sign){

        JSONObject o = new JSONObject();
        try {
                o.put("data",data);
                o.put("game_id",game_id);
                o.put("encrypt",encrypt);
                o.put("sign",sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new RoleInfoTask().execute(new JSONObject[]{o});
    }

}
