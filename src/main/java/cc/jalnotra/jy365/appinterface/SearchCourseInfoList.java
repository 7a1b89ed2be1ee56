/*
 * Sends a keyword course search for one page of results as a form-encoded POST and parses the JSON
 * reply into CourseInfo objects. The constructor fills the inherited parameter list with the
 * method name, user id, page size, page number and keyword. connect() posts these fields to the
 * inherited url through the inherited client and reads the body as UTF-8. It returns the
 * "CourseInfoList" array only when "totalCount" is positive, and null otherwise.
 */
package cc.jalnotra.jy365.appinterface;

import android.util.Log;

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
import org.json.JSONObject;

/**
 * 获取课程列表接口
 * 
 */
public class SearchCourseInfoList extends HttpAppInterface {

	/**
	 * The page size goes under the field name "pageCount" and no Portal field is added; each field
	 * is sent in the order it is added.
	 */
	public SearchCourseInfoList(int PageCount, int Page,String userid,String Keyword) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method",
				"getCourseInfoList"));
		lNameValuePairs.add(new BasicNameValuePair("UserID", userid));
		lNameValuePairs.add(new BasicNameValuePair("pageCount",String.valueOf(PageCount)));
		lNameValuePairs.add(new BasicNameValuePair("Page",String.valueOf(Page)));
		lNameValuePairs.add(new BasicNameValuePair("Keyword",Keyword));
		// Writes the request as a query string to the Android error log for inspection; the actual
		// request is a POST.
		Log.e("SearchCourseInfoList", url + "?method=getCourseInfoList&UserID="+userid+"&pageCount="
		+String.valueOf(PageCount)+"&Page="+String.valueOf(Page)+"&Keyword="+Keyword);
		
	}

	@Override
	public List<CourseInfo> connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			HttpPost lHttpPost = new HttpPost(url);
			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs,"UTF-8"));
			HttpResponse response = lClient.execute(lHttpPost);
			// The status code is logged before the check below, so failed replies are recorded as
			// well.
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			// 取得服务器返回的页面代码
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"));
				String sResponse;
				// Lines are appended without separators, giving one JSON string.
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}

				JSONObject jsonObject = new JSONObject(s.toString());
				// Only a positive totalCount yields a list; zero, a non-200 status, or a thrown
				// parse error all end in null.
				if (Integer.parseInt(jsonObject.get("totalCount").toString())>0) {
					Gson gson = GsonFactory.getGsonInstance();
					// The TypeToken subclass carries the List<CourseInfo> element type so Gson can
					// build typed entries.
					Type type = new TypeToken<List<CourseInfo>>() {}.getType();
					List<CourseInfo> datalist=gson.fromJson(jsonObject.get("CourseInfoList").toString(),type);
					return datalist;
				}
			}
		} catch (Exception e) {
			// Errors are printed and turned into a null result rather than passed to the caller.
			e.printStackTrace();
			return null;
		} finally {
			// Logs the raw body on every path, empty when nothing was read.
			saveResultlog(s.toString(), url);
		}
		return null;
	}

}
