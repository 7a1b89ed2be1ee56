/*
 * Fetches the questions of one exam. The constructor adds the GetExam method, Portal and the exam
 * id. connect() posts them as a UTF-8 form, logs the reply, and maps its ThemeString array to
 * ThemeString objects. It checks no totalCount, so a 200 reply with an empty array yields an empty
 * list rather than null.
 */
package cc.jalnotra.jy365.appinterface;

import android.util.Log;

import cc.jalnotra.jy365.data.ThemeString;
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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class GetExamTimuList extends HttpAppInterface {
	public GetExamTimuList(String examId)
	{
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "GetExam"));
		lNameValuePairs.add(new BasicNameValuePair("Portal", "11"));
		lNameValuePairs.add(new BasicNameValuePair("ExamID", examId));
		Log.e("----------------", url+"?method="+"GetExam"
				+"&"+"Portal"+"="+"11"+"&"+"ExamID"+"="+examId);
	}
	public List<ThemeString> connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		HttpPost lHttpPost;
		try {
			lHttpPost = new HttpPost(url);
			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs,HTTP.UTF_8));
			HttpResponse response = lClient.execute(lHttpPost);
			saveStatusCode(response.getStatusLine().getStatusCode(), url);

			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				// 读取返回信息的
				InputStream lInputStream = response.getEntity().getContent();
				BufferedReader lBufferedReader = new BufferedReader(
						new InputStreamReader(lInputStream, "UTF-8"));
				String sResponse = null;

				while (null != (sResponse = (lBufferedReader.readLine()))){
					s = s.append(sResponse);
				   
				}
				Log.e("------------------", s+"");
				JSONObject jsonObject = new JSONObject(s.toString());
				Gson gson = GsonFactory.getGsonInstance();
				Type type = new TypeToken<List<ThemeString>>() {}.getType();
				// The reply must be a JSON object holding a ThemeString key; a missing key or a
				// non-object body throws and the catch returns null, while a non-200 status falls
				// through to the final null.
				List<ThemeString> datalist = gson.fromJson(jsonObject.get("ThemeString").toString(), type);
					return datalist;
			

			}
		} catch (Exception e) {
		
			e.printStackTrace();
			return null;
		}
		finally {
			saveResultlog(s.toString(), url);
		}
		return null;
	}
}
