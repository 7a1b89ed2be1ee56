/*
 * Reports one exam result for a user by posting method UpdateUserExam with portal 11, exam id,
 * date, user id and score as form fields, and returns the server's reply as raw text. All four
 * values arrive as strings and are sent unchanged. The constructor builds the form and connect()
 * posts it.
 */
package cc.jalnotra.jy365.appinterface;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class GetUpdateUserExamResult extends HttpAppInterface{

	/**
	 * The values go into the POST body, so url stays the bare endpoint; the printed query string
	 * only mirrors the body for the console.
	 */
	public GetUpdateUserExamResult(String ExamIDs,String Dates,String UserIDs,String Scores){
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "UpdateUserExam"));
		lNameValuePairs.add(new BasicNameValuePair("Portal", "11"));
		lNameValuePairs.add(new BasicNameValuePair("ExamID", ExamIDs));
		lNameValuePairs.add(new BasicNameValuePair("Date", Dates));
		lNameValuePairs.add(new BasicNameValuePair("UserID", UserIDs));
		lNameValuePairs.add(new BasicNameValuePair("Score", Scores));
		
		
		System.out.println("shangchuankaoshi="+url+"?method=UpdateUserExam&Portal=11&ExamID="+ExamIDs+"&Date="+Dates+"&UserID="+UserIDs+"&Score="+Scores);

	}
	
	
	@Override
	public String connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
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
			
				// readLine strips line breaks, so the lines are joined without them. A 200 reply
				// with an empty body returns "", while non-200 statuses and exceptions return
				// null.
				return s.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		finally{
			
			// This block runs before either return completes, so the result log records the text
			// read so far.
			saveResultlog(s.toString(), url);
			
		}
		
		return null;
	}
}
