/*
 * Requests one page of course records from the server as a form-encoded POST and turns the JSON
 * reply into a list of CourseInfo. The constructor fills the inherited parameter list. connect()
 * posts that list to the inherited url through the inherited client and reads the whole body as
 * UTF-8. It returns the parsed "CourseInfoList" array only when "totalCount" is positive, and
 * returns null in every other case. Logging calls record the request, the status code and the raw
 * body.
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
import org.json.JSONObject;

/**
 * 获取最新课程列表接口
 * 
 */
public class GetNewCourseInfoList extends HttpAppInterface {
	
	
	/**
	 * Fields are sent in the order they are added; the page size and page number go as decimal
	 * text, so 20 and 1 become "20" and "1".
	 */
	public GetNewCourseInfoList(int PageCount,int Page,String userid){
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method",
				"getCourseInfoList"));
		lNameValuePairs.add(new BasicNameValuePair("UserID",userid));
		lNameValuePairs.add(new BasicNameValuePair("PageCount",String.valueOf(PageCount)));
		lNameValuePairs.add(new BasicNameValuePair("Page",String.valueOf(Page)));
		lNameValuePairs.add(new BasicNameValuePair("Portal", "11"));
		// Prints a query-string rendering of the same fields for inspection only; connect() sends
		// them in a POST body.
		System.out.println("GetNewCourseInfoList=" + url + "?method=getCourseInfoList&UserID="+userid+"&PageCount="
			+String.valueOf(PageCount)+"&Page="+String.valueOf(Page)+"&Portal=11");
		
	}

	@Override
	public List<CourseInfo> connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		try {
			
			HttpPost lHttpPost = new HttpPost(url);
			lHttpPost.setEntity(new UrlEncodedFormEntity(lNameValuePairs,"UTF-8"));
			HttpResponse response = lClient.execute(lHttpPost);
			// The status is logged before it is checked, so non-200 replies are recorded too.
			saveStatusCode(response.getStatusLine().getStatusCode(), url);
			// 取得服务器返回的页面代码
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				InputStream instream = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream, "UTF-8"));
				String sResponse;
				// readLine drops line breaks, so a multi-line body is joined into one string
				// before parsing.
				while ((sResponse = reader.readLine()) != null) {
					s = s.append(sResponse);
				}

				JSONObject jsonObject = new JSONObject(s.toString());
				// A zero count, a non-200 status or a missing body falls through to null; a
				// missing or non-numeric totalCount throws and is caught, which also gives null.
				if (Integer.parseInt(jsonObject.get("totalCount").toString())>0) {
					Gson gson = GsonFactory.getGsonInstance();
					// The anonymous TypeToken subclass keeps the generic element type, so Gson
					// builds CourseInfo objects for each array entry.
					Type type = new TypeToken<List<CourseInfo>>() {
					}.getType();
					List<CourseInfo> datalist = gson.fromJson(jsonObject
							.get("CourseInfoList").toString(), type);
					return datalist;
				}
			}
		} catch (Exception e) {
			// Any failure while sending, reading or parsing returns null, the same result as an
			// empty page, so callers cannot tell the two apart.
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path and logs whatever text was read, which is empty if the failure
			// came before reading.
			saveResultlog(s.toString(), url);
		}
		return null;
	}

	
}
