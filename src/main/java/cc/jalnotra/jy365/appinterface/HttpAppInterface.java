/*
 * Base class for the MobileAPI calls. Each subclass builds its request in its constructor, either
 * by appending query parameters to url or by adding pairs to lNameValuePairs, then sends it from
 * connect() with this instance's own client. The constructor creates a fresh client with 60-second
 * connect and read timeouts and an empty form list for each instance, so requests share no state.
 * The three save hooks are empty here, and subclasses call them around each request.
 */
package cc.jalnotra.jy365.appinterface;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public abstract class HttpAppInterface {

	/**
	 * Field initialisers run before the constructor body, so url already holds the endpoint when a
	 * subclass constructor appends to it.
	 */
	String url = host() + "/api/MobileAPI.aspx";

	/** The portal's address; the system property jy365.server points the app at another one. */
	static String host() {
		// When the property is unset, the built-in default address is returned.
		return System.getProperty("jy365.server", "http://www.study-portal.example");
	}
	
	public HttpAppInterface(Context context) {
		this.context = context;
		// Both timeouts are in milliseconds: 60000 ms is one minute, both for connecting and for
		// waiting between reads.
		int timeoutConnection = 60000;
		int timeoutSocket = 60000;
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		lClient = new DefaultHttpClient(httpParameters);
		lNameValuePairs = new ArrayList<NameValuePair>();
	}

	Context context;
	List<NameValuePair> lNameValuePairs;
	DefaultHttpClient lClient;
	/**
	 * Subclasses narrow the return type to Profile, List, String or Integer through covariant
	 * returns.
	 */
	public abstract Object connect();

	/** Posts the form to url and returns the reply as text, "" when there is none. */
	String postForText() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			HttpPost lHttpPost = new HttpPost(url);
			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs, "UTF-8"));
			HttpResponse response = lClient.execute(lHttpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						response.getEntity().getContent(), "UTF-8"));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					s.append(sResponse);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Logging sits in finally, so the text read so far is recorded even after an
			// exception.
			saveResultlog(s.toString(), url);
		}
		return s.toString();
	}

	/**
	 * The hooks do nothing here and subclasses may override them; every connect() that calls them
	 * does so even though they are empty.
	 */
	public void saveConnectlog(String pUrl) {
	}

	public void saveResultlog(String result, String pUrl) {
	}

	public void saveStatusCode(int statusCode, String pUrl) {
	}
}
