/*
 * Fetches a page of recommended courses for a user. The constructor sets the "recommend" method
 * with user, page size, page number and Portal. connect() posts them as a UTF-8 form, reads the
 * reply and maps its CourseInfoList array into CourseInfo objects. It reads the same totalCount
 * and CourseInfoList keys as the course search request, so both yield the same list type.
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

//获得推荐课程
public class GetCourseInfoList2 extends HttpAppInterface {
	public GetCourseInfoList2(int PageCount,int Page,String userid)
	{

		super(null);
		/*接口部分*/
		lNameValuePairs.add(new BasicNameValuePair("method", "recommend"));
		lNameValuePairs.add(new BasicNameValuePair("UserID", userid));
		lNameValuePairs.add(new BasicNameValuePair("PageCount", String.valueOf(PageCount)));
		lNameValuePairs.add(new BasicNameValuePair("Page", String.valueOf(Page)));
		lNameValuePairs.add(new BasicNameValuePair("Portal", "11"));
		// Logging only; what is sent is the pair list above, carried in the POST body.
		System.out.println("GetCourseInfoList2=" + url + "?method=getCourseInfoList"
				+ "&" + "UserID=" + userid
				+ "&" + "PageCount=" + String.valueOf(PageCount) + "&" + "Page=" + String.valueOf(Page)
				+ "&" + "Portal=11");
	}
	public List<CourseInfo> connect() {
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

				// Each line is appended without its line break, building one string of the whole
				// reply before any parsing.
				while (null != (sResponse = (lBufferedReader.readLine()))){
					s = s.append(sResponse);
				
				}
			
				JSONObject jsonObject = new JSONObject(s.toString());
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
			// Any failure, from the network call to a missing key or a bad count, ends here with
			// null after the stack trace is printed.
			return null;
		}
		finally {
			saveResultlog(s.toString(), url);
		}
		return null;
	}
}
