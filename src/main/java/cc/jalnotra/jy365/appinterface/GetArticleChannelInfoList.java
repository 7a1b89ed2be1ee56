/*
 * Fetches the article channel list. The constructor adds the method and Portal pairs to the
 * inherited pair list. connect() posts those pairs as a UTF-8 form to the inherited url, reads the
 * whole reply and maps its ChannelInfoList array to ChannelInfo objects. The inherited hooks log
 * the url first, then the status code, then the raw body.
 */
package cc.jalnotra.jy365.appinterface;

import android.util.Log;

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
public class GetArticleChannelInfoList extends HttpAppInterface {
	public GetArticleChannelInfoList()
	{
		super(null);
		/*接口部分*/
		lNameValuePairs.add(new BasicNameValuePair("method", "getArticleChannelInfoList"));
		lNameValuePairs.add(new BasicNameValuePair("Portal", "11"));
		// Writes a hand-built query string to the log only; the request itself carries the pairs
		// in the POST body.
		Log.e("00000000", (url+"?method="+"getChannelInfoList"
				+"&"+"Portal"+"="+"11"));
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
				Log.e("----------", s.toString()+"");
				JSONObject jsonObject = new JSONObject(s.toString());
				// toString() accepts totalCount as a number or a quoted string, e.g. "5" gives 5
				// and the list is read; 0 or less skips to the final null, and a non-numeric value
				// throws into the catch.
				if (Integer.parseInt(jsonObject.get("totalCount").toString())>0) {
					Gson gson = GsonFactory.getGsonInstance();
					//解析列表！！！！！
					Type type = new TypeToken<List<ChannelInfo>>() {}.getType();
					List<ChannelInfo> channelInfoList = gson.fromJson(jsonObject.get("ChannelInfoList").toString(), type);
					return channelInfoList;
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
