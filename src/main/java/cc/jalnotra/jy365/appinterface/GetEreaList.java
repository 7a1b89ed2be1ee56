/*
 * Fetches the area list with a plain GET. The constructor replaces the inherited url with host()
 * plus a fixed path whose query names the method. connect() reads the reply and hands the whole
 * body to Gson as a JSON array of AreaInfo. No pair list, count check or wrapper object is
 * involved.
 */
package cc.jalnotra.jy365.appinterface;

import cc.jalnotra.jy365.data.AreaInfo;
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
import org.apache.http.client.methods.HttpGet;

public class GetEreaList extends HttpAppInterface {
	public GetEreaList()
	{
		super(null);
	  // Assigned after super(null), so it overrides any url the superclass set; the logging calls
	  // in connect() also see this value.
	  url=host()+"/API/DataAPI.aspx?method=getusergroup";
	}
	public List<AreaInfo> connect() {
		saveConnectlog(url);
		StringBuilder s = new StringBuilder();
		HttpGet lHttpGet;
		try {
			lHttpGet = new HttpGet(url);
			HttpResponse response = lClient.execute(lHttpGet);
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
					Gson gson = GsonFactory.getGsonInstance();
					Type type = new TypeToken<List<AreaInfo>>() {}.getType();
					List<AreaInfo> datalist = gson.fromJson(s.toString(), type);
					return datalist;
			}
		} catch (Exception e) {
		
			e.printStackTrace();
		}
		finally {
			saveResultlog(s.toString(), url);
		}
		return null;
	}
}
