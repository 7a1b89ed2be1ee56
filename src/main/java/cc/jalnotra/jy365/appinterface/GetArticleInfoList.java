/*
 * Fetches one page of articles for a channel name. The constructor puts the method, page size,
 * page number, channel name and Portal into the inherited pair list. connect() posts them as a
 * UTF-8 form, joins the reply lines and maps the articleInfoList array to ArticleInfo objects. It
 * returns the list on status 200 with totalCount above zero and null otherwise.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.ArticleInfo;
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

//获得文章列表
public class GetArticleInfoList extends HttpAppInterface {
	public GetArticleInfoList(int PageCount,int Page,String ChannelName)
	{
		super(null);
		/*接口部分*/
		lNameValuePairs.add(new BasicNameValuePair("method", "getArticleInfoList"));
		// PageCount and Page go out as decimal strings, e.g. 10 and 2 become "10" and "2".
		lNameValuePairs.add(new BasicNameValuePair("PageCount", String.valueOf(PageCount)));
		lNameValuePairs.add(new BasicNameValuePair("Page", String.valueOf(Page)));
		lNameValuePairs.add(new BasicNameValuePair("ChannelName", ChannelName));
		lNameValuePairs.add(new BasicNameValuePair("Portal", "11"));
	
		
	}
	public List<ArticleInfo> connect() {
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

				// readLine drops line breaks, so lines are joined with nothing between them; JSON
				// strings cannot hold raw newlines and no two JSON tokens need whitespace between
				// them, so the parse is unaffected.
				while (null != (sResponse = (lBufferedReader.readLine()))){
					s = s.append(sResponse);
				 
				}
				JSONObject jsonObject = new JSONObject(s.toString());
				if (Integer.parseInt(jsonObject.get("totalCount").toString())>0) {
					Gson gson = GsonFactory.getGsonInstance();
					//解析列表！！！！！
					Type type = new TypeToken<List<ArticleInfo>>() {}.getType();
					List<ArticleInfo> datalist = gson.fromJson(jsonObject.get("articleInfoList").toString(), type);
					return datalist;
				}
			

			}
		} catch (Exception e) {
		
			e.printStackTrace();
			return null;
		}
		finally {
			// Runs on every exit, including the returns and the catch, so the raw body is logged
			// even when parsing fails; it is empty if reading never started.
			saveResultlog(s.toString(), url);
		}
		return null;
	}
}
