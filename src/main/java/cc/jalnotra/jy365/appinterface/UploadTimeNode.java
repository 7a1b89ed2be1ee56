/*
 * Uploads a time node for a user's course by posting method UploadTimeNode with user id, course
 * number and time node as form fields, and returns the reply text. Like UpdateLoginStatus it
 * starts from "", so every failure path returns an empty string; only a 200 reply sets the result
 * to the joined body.
 */
package cc.jalnotra.jy365.appinterface;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class UploadTimeNode extends HttpAppInterface{
	
	public UploadTimeNode(String UserID,String CourseNumber,String TimeNode){
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "UploadTimeNode"));
		lNameValuePairs.add(new BasicNameValuePair("userid", UserID));
		lNameValuePairs.add(new BasicNameValuePair("coursenumber", CourseNumber));
		lNameValuePairs.add(new BasicNameValuePair("timenode", TimeNode));
		
		System.out.println("weifjwie="+url+"?method=UploadTimeNode&userid="+UserID+"&coursenumber="+CourseNumber+"&timenode="+TimeNode);

	}

	@Override
	public String connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		String result = "";
		try {
				HttpPost lHttpPost = new HttpPost(url);

			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs, "UTF-8"));

			HttpResponse response = lClient.execute(lHttpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream, "UTF-8"));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
					}
				result = s.toString();
			}
			// The body is logged at error level after every request that does not throw, including
			// non-200 ones, where s is still empty.
			Log.e("000000000", ""+s);
		} catch (Exception e) {
			e.printStackTrace();
			// finally runs before this return, so saveResultlog sees whatever partial text was
			// read before the exception.
			return result;
		}
		finally{
			saveResultlog(s.toString(), url);
		}
		return result;	
	}

}
