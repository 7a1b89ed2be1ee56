/*
 * Posts a ValidateUser form with a user id and password to the shared MobileAPI endpoint and turns
 * the JSON reply into a Profile. The constructor fills the inherited form-pair list, and connect()
 * then posts it once through the inherited client. It reads the whole body before handing it to
 * Gson. The log hooks of HttpAppInterface are called in the order connect, status, result.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.Profile;
import cc.jalnotra.jy365.json.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class GetProfileInfo extends HttpAppInterface{

	
	public GetProfileInfo(String UserID,String Password){
		// super(null) leaves context null, and this class never reads it; url keeps the bare
		// endpoint because the parameters travel in the POST body.
		super(null);
		
		lNameValuePairs.add(new BasicNameValuePair("method", "ValidateUser"));
		lNameValuePairs.add(new BasicNameValuePair("userid", UserID));
		lNameValuePairs.add(new BasicNameValuePair("password", Password));
		// the password is masked in the log output
		System.out.println("gweife="+url+"?method=ValidateUser&userid="+UserID+"&password=***");

	}
	@Override
	public Profile connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			HttpPost lHttpPost = new HttpPost(url);

			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs, "UTF-8"));
	
			HttpResponse response = lClient.execute(lHttpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);

			// Any status other than 200 skips parsing and falls through to return null, just as an
			// exception does.
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream, "UTF-8"));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);

				}
				Gson gson = GsonFactory.getGsonInstance();// 实例化Gson,以便解析json

				Type type = new TypeToken<Profile>() {
				}.getType();

				Profile data = gson.fromJson(s.toString(), type);
				
				return data;
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		finally{
			
			// This finally block runs even after the return inside the try, so the result log gets
			// the body read so far, or "" if the request failed before any reading.
			saveResultlog(s.toString(), url);
			
		}
		return null;
	}

	
}
