/*
 * Posts form pairs to a URL on a background AsyncTask and hands the reply body to a callback.
 * postUrl stores the URL in a field that the task reads, then starts the task. doInBackground
 * encodes the pairs, runs the POST, and reads the whole body; onPostExecute delivers it on the
 * main thread.
 */
package com.mivitra.smartphone.analitica;

import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class UrlPostService {
	String url;
	URLCallBack urlCallBack;

	public UrlPostService(URLCallBack urlCallBack) {
		this.urlCallBack = urlCallBack;
	}

	public void postUrl(String url, ArrayList<NameValuePair> params) {
		this.url = url;
		// The task uses only the first list given to execute, as params[0].
		new RequestTask().execute(params);
	}

	class RequestTask extends AsyncTask<ArrayList<NameValuePair>, String, String> {

		@Override
		protected String doInBackground(ArrayList<NameValuePair>... params) {
			Log.d("TestMyServer", "doInBackground");
			StringBuilder responseBuilder = new StringBuilder();

			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(url);

			try {
				httppost.setEntity(new UrlEncodedFormEntity(params[0]));

				HttpResponse response = httpclient.execute(httppost);
				HttpEntity httpEntity = response.getEntity();

				InputStream stream = AndroidHttpClient
						.getUngzippedContent(httpEntity);
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(stream));

				int read;
				// Chunks of 1024 * 512 = 524288 chars are appended until end of stream, so the
				// whole body is held in memory.
				char[] buff = new char[1024 * 512];
				while ((read = bufferedReader.read(buff)) != -1) {
					responseBuilder.append(buff, 0, read);
				}

				Log.d("TestMyServer", responseBuilder.toString());

			} catch (IOException e) {
				e.printStackTrace();
				// Any IOException, from encoding, network or reading, returns null, so
				// onPostExecute skips the callback.
				return null; // no reply
			}
			return responseBuilder.toString();
		}

		@Override
		protected void onPostExecute(String result) {
			// A null callback makes the request fire-and-forget; a failed request calls back nothing.
			if (urlCallBack != null && result != null)
				urlCallBack.response(result);

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

}
