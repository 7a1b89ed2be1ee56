/*
 * Fetches one page of exams for a user. The constructor adds the GetExamList method, paging
 * values, Portal and user to the inherited pair list. connect() posts them as a UTF-8 form, reads
 * the reply, logs it and maps its ExamlInfoList array to ExamInfo objects. It returns that list on
 * status 200 with totalCount above zero and null in every other case.
 */
package cc.jalnotra.jy365.appinterface;

import android.util.Log;

import cc.jalnotra.jy365.data.ExamInfo;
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

//获得考试列表
public class GetExamInfoList extends HttpAppInterface {
	public GetExamInfoList(int PageCount,int Page,String userid)
	{

		super(null);
		/*接口部分*/
		lNameValuePairs.add(new BasicNameValuePair("method", "GetExamList"));
		lNameValuePairs.add(new BasicNameValuePair("PageCount", String.valueOf(PageCount)));
		lNameValuePairs.add(new BasicNameValuePair("Page", String.valueOf(Page)));
		lNameValuePairs.add(new BasicNameValuePair("Portal", "11"));
		lNameValuePairs.add(new BasicNameValuePair("UserID", userid));
		// Both log lines are diagnostic only; the request sends the pairs in the POST body, not
		// this query string.
		System.out.println("examurl="+url+"?method=GetExamList&PageCount="+String.valueOf(PageCount)+"&Page="+String.valueOf(Page)+"&Portal=11&UserID="+userid);
		Log.e("000000000000000000", url+"");
	}
	public List<ExamInfo> connect() {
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
				Log.e("0000000000000000000000", s+"");
				JSONObject jsonObject = new JSONObject(s.toString());
				if (Integer.parseInt(jsonObject.get("totalCount").toString())>0) {
					Gson gson = GsonFactory.getGsonInstance();
					//解析列表！！！！！
					Type type = new TypeToken<List<ExamInfo>>() {}.getType();
					// The key is read exactly as spelled, ExamlInfoList; a missing key throws
					// JSONException and connect() returns null.
					List<ExamInfo> datalist = gson.fromJson(jsonObject.get("ExamlInfoList").toString(), type);
					// Prints a few fields of each exam for debugging; if Gson yields null here,
					// e.g. for a JSON null value, the loop throws and the catch returns null.
					for (ExamInfo e : datalist)
					{
						System.out.println("ee:"+e.getLattemptnumber()+e.getCredit_hour()+e.getATTEMPT_LIMIT()+e.getExamID());
					}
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
