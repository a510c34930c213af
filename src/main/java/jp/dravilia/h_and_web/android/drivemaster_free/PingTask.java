/*
 * Sends one HTTP GET to the URL in the first parameter on a background thread and discards the
 * response. Connecting and reading each have a 15-second timeout. Every exception is swallowed, so
 * the caller cannot learn whether the request reached the server.
 */
package jp.dravilia.h_and_web.android.drivemaster_free;

import android.os.AsyncTask;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 *
 * バックグラウンドでGETを送るだけで、結果は受け取らない
 *
 */
public class PingTask extends AsyncTask<String, Void, Void> {
    public PingTask() {
    }

	@Override
	protected Void doInBackground(String... params) {
    	HttpClient client = new DefaultHttpClient();
    	HttpParams httpParams = client.getParams();
    	HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
    	HttpConnectionParams.setSoTimeout(httpParams, 15000);
    	
        // 引数のURLでGETする
        HttpGet httpGet = new HttpGet(params[0]);
        try{
        	client.execute(httpGet);
        } catch (Exception e) {
        } finally {
        	try{client.getConnectionManager().shutdown();}catch(Exception e){}
        }
    	return null;
	}

}
