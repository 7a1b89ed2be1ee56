/*
 * Retrieves the courses of one user by GET, with the user id and course number escaped in the
 * query string, and decodes the course array into UserCourseInfo objects. The URL is fixed in the
 * constructor. connect() reads the body, writes it to the Android log, reads totalCount with
 * org.json and only then hands the array text to Gson. It returns null for a non-200 status, a
 * totalCount of zero or less, and any exception, so null does not tell an empty course list apart
 * from a failure.
 */
package cc.jalnotra.jy365.appinterface;

import android.net.Uri;
import android.util.Log;

import cc.jalnotra.jy365.data.UserCourseInfo;
import cc.jalnotra.jy365.json.GsonFactory;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * Fetches the course list of a user; the response carries "totalCount" and a
 * "UserCourseInfoList" array.
 */
public class GetUserCosureInfo extends HttpAppInterface{
	

	public GetUserCosureInfo(String UserID,String Coursenumber){
		super(null);
		// Uri.encode escapes both values, so characters such as & or spaces in an id cannot split
		// the query.
		url+="?method=getUserCourseInfo&UserID="+Uri.encode(UserID)+"&Coursenumber="+Uri.encode(Coursenumber);
		System.out.println("GetUserCosureInfo="+url);
	}
	
	@Override
	public List<UserCourseInfo> connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			HttpGet lHttpGet = new HttpGet(url);
			HttpResponse response = lClient.execute(lHttpGet);
			
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream, "UTF-8"));
				String sResponse;
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);

				}
				
				// The raw body is logged at error level before parsing, so it is recorded even
				// when the JSON turns out to be malformed.
				Log.e("GetUserCosureInfo", s.toString());
				
				JSONObject  jsonObject = new  JSONObject(s.toString()); 
				
				// totalCount may be a JSON number or a numeric string: toString plus parseInt
				// accepts both, and anything else throws into the catch.
				if(Integer.parseInt(jsonObject.get("totalCount").toString())>0){
					Gson gson = GsonFactory.getGsonInstance();// 实例化Gson,以便解析json

					Type type = new TypeToken<List<UserCourseInfo>>() {
					}.getType();

					
					List<UserCourseInfo> datalist = gson.fromJson(jsonObject.get("UserCourseInfoList").toString(),type);
					
					return datalist;
				
				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		finally{
			
			saveResultlog(s.toString(), url);
			
		}
		return null;
	}

}
