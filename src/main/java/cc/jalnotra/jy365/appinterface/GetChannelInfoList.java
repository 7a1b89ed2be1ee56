/*
 * Fetches the full channel list. The constructor adds only the method and Portal pairs. connect()
 * posts them as a UTF-8 form, reads the reply into one string, prints it, and maps its
 * ChannelInfoList array to ChannelInfo objects. A 200 status with totalCount above zero yields the
 * list; any other status, a count of zero or less, or any exception yields null.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.ChannelInfo;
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

//获得栏目
public class GetChannelInfoList extends HttpAppInterface {
	public GetChannelInfoList()
	{

		super(null);
		/*接口部分*/
		lNameValuePairs.add(new BasicNameValuePair("method", "getChannelInfoList"));
		lNameValuePairs.add(new BasicNameValuePair("Portal", "11"));
		System.out.println("url="+url+"?method="+"getChannelInfoList"
				+"&"+"Portal"+"="+"11");

	}
	public List<ChannelInfo> connect() {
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
				System.out.println(s+"");
				JSONObject jsonObject = new JSONObject(s.toString());
				if (Integer.parseInt(jsonObject.get("totalCount").toString())>0) {
					Gson gson = GsonFactory.getGsonInstance();
					//解析列表！！！！！
					Type type = new TypeToken<List<ChannelInfo>>() {}.getType();
					// If ChannelInfoList is missing, get() throws and the catch returns null;
					// otherwise the array's JSON text is handed to Gson with a type token so the
					// elements come out as ChannelInfo.
					List<ChannelInfo> datalist = gson.fromJson(jsonObject.get("ChannelInfoList").toString(), type);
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
		// A non-200 status or a count of zero or less ends here, so null stands both for no
		// channels and for a failed request.
		return null;
	}
}
