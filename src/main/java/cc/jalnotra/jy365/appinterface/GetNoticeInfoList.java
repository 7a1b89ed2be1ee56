/*
 * Fetches one page of notices. The constructor adds the method, page size, page number and Portal
 * to the inherited pair list. connect() posts them as a UTF-8 form, joins the reply lines and maps
 * its NoticeInfoList array to NoticeInfo objects. A 200 status with totalCount above zero returns
 * the list; otherwise connect() returns null.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.NoticeInfo;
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

//获得公告
public class GetNoticeInfoList extends HttpAppInterface {
	public GetNoticeInfoList(int PageCount,int Page)
	{

		super(null);
		/*接口部分*/
		lNameValuePairs.add(new BasicNameValuePair("method", "getNoticeInfoList"));
		lNameValuePairs.add(new BasicNameValuePair("PageCount", String.valueOf(PageCount)));
		lNameValuePairs.add(new BasicNameValuePair("Page", String.valueOf(Page)));
		lNameValuePairs.add(new BasicNameValuePair("Portal", "11"));
		
	}
	public List<NoticeInfo> connect() {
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
				
				JSONObject jsonObject = new JSONObject(s.toString());
				// totalCount is read as text and parsed, so 12 and "12" both pass; a count of 0
				// returns null rather than an empty list, so null covers both no notices and a
				// failed request.
				if (Integer.parseInt(jsonObject.get("totalCount").toString())>0) {
					Gson gson = GsonFactory.getGsonInstance();
					//解析列表！！！！！
					Type type = new TypeToken<List<NoticeInfo>>() {}.getType();
					List<NoticeInfo> datalist = gson.fromJson(jsonObject.get("NoticeInfoList").toString(), type);
					return datalist;
				}
			

			}
		} catch (Exception e) {
		
			e.printStackTrace();
			return null;
		}
		finally {
			// Runs after the return value is chosen but before it reaches the caller, so the raw
			// body is logged on every path, and is empty if reading never began.
			saveResultlog(s.toString(), url);
		}
		return null;
	}
}
