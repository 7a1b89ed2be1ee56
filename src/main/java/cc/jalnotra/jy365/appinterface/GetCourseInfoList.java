/*
 * Fetches one page of courses for a channel, user and keyword. The constructor fills the inherited
 * pair list with the search criteria and Portal. connect() posts them as a UTF-8 form, reads the
 * reply and maps its CourseInfoList array to CourseInfo objects. A 200 status with totalCount
 * above zero yields the list; anything else, including an exception, yields null.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.CourseInfo;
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

//获得课程
public class GetCourseInfoList extends HttpAppInterface {
	/**
	 * channelId is sent under the key "channelid". Keyword and userid go out as given,
	 * and are form-encoded only in the body.
	 */
	public GetCourseInfoList(int channelId,int PageCount,int Page,String Keyword,String userid)
	{

		super(null);
		/*接口部分*/
		lNameValuePairs.add(new BasicNameValuePair("method", "getCourseInfoList"));
		lNameValuePairs.add(new BasicNameValuePair("channelid", String.valueOf(channelId)));
		lNameValuePairs.add(new BasicNameValuePair("UserID", userid));
		lNameValuePairs.add(new BasicNameValuePair("PageCount", String.valueOf(PageCount)));
		lNameValuePairs.add(new BasicNameValuePair("Page", String.valueOf(Page)));
		lNameValuePairs.add(new BasicNameValuePair("Keyword", Keyword));
		lNameValuePairs.add(new BasicNameValuePair("Portal", "11"));
		// Prints a hand-built url for inspection only; string concatenation prints a null Keyword
		// or userid as the text "null".
		System.out.println("GetCourseInfoList=" + url + "?method=getCourseInfoList"
				+ "&" + "channelid=" + String.valueOf(channelId) + "&" + "UserID=" + userid
				+ "&" + "PageCount=" + String.valueOf(PageCount) + "&" + "Page=" + String.valueOf(Page) + "&"
				+ "Keyword=" + Keyword + "&" + "Portal=11");
		

	}
	public List<CourseInfo> connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		HttpPost lHttpPost;
		try {
			lHttpPost = new HttpPost(url);
			// Each value is escaped as UTF-8 form data, so a Keyword holding spaces, & or Chinese
			// characters cannot split into extra pairs; the body is rebuilt on each connect()
			// call.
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
				
				JSONObject jsonObject = new JSONObject(s.toString());
				// Any count above zero, e.g. 1, leads to parsing; a totalCount of 0, or a status
				// other than 200, falls through to the final null, and a non-integer count throws
				// NumberFormatException into the catch.
				if (Integer.parseInt(jsonObject.get("totalCount").toString())>0) {
					Gson gson = GsonFactory.getGsonInstance();
					//解析列表！！！！！
					Type type = new TypeToken<List<CourseInfo>>() {}.getType();
					List<CourseInfo> datalist = gson.fromJson(jsonObject.get("CourseInfoList").toString(), type);
					return datalist;
				}
			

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
