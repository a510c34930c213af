/*
 * Runs one HTTP GET off the UI thread and hands the body text to DriveMaster.onFetchResult on the
 * UI thread. Only the first parameter, the URL, is read. A failure or a non-200 status gives an
 * empty string rather than an exception, so the callback must treat "" as no data.
 */
package jp.dravilia.h_and_web.android.drivemaster_free;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 指定URLをGETして本文を呼び出し元へ返す
 *
 */
public class FetchTask extends AsyncTask<String, Void, String> {
	private DriveMaster activity;

    public FetchTask(DriveMaster activity) {
            this.activity = activity;
    }

	@Override
	protected String doInBackground(String... params) {
    	HttpClient client = new DefaultHttpClient();
    	HttpParams httpParams = client.getParams();
    	HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
    	HttpConnectionParams.setSoTimeout(httpParams, 15000);
    	
        // 引数のURLでGETする
        HttpGet httpGet = new HttpGet(params[0]);
        HttpResponse response = null;
        // Stays "" unless the status is 200 and the body decodes as UTF-8.
        String retstr = "";
        try{
        	response = client.execute(httpGet);
            if (response != null) {
            	int status = response.getStatusLine().getStatusCode();
            	if(status == HttpStatus.SC_OK) {
                	retstr = EntityUtils.toString(response.getEntity(),"utf-8");
                }
            }
        } catch (Exception e) {
        } finally {
        	// Shutting down the connection manager releases the client's connections whether
        	// execute succeeded or threw, and errors from it are dropped.
        	try{client.getConnectionManager().shutdown();}catch(Exception e){}
        }
    	return retstr;
	}
	@Override
	protected void onPostExecute(String result){
		this.activity.onFetchResult(result);
	}

}
