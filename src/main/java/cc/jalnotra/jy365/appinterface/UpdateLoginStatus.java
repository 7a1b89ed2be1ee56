/*
 * Tells the server whether a user is logged in on a device by POSTing with all parameters in the
 * URL query and no form body, and returns the reply text. Result starts as "", so non-200 replies
 * and exceptions both yield an empty string rather than null.
 */
package cc.jalnotra.jy365.appinterface;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;

public class UpdateLoginStatus  extends HttpAppInterface{
	
		public UpdateLoginStatus(String UserID,String islogin,String mac){
			super(null);
			// The user id and mac are escaped with Uri.encode, while islogin is appended exactly
			// as passed.
			url+="?method=UpdateLoginStatus&userid="+Uri.encode(UserID)+"&islogin="+islogin+"&Mac="+Uri.encode(mac);
			System.out.println("jeihgew="+url);

		}
	@Override
		public String connect() {
			saveConnectlog(url);
			StringBuilder s = new StringBuilder();
			String Result = "";
			try {
				HttpPost lHttpPost = new HttpPost(url);
				HttpResponse response = lClient.execute(lHttpPost);
				saveStatusCode(response.getStatusLine().getStatusCode(), url);
			

				if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
					InputStream instream = response.getEntity().getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(instream, "UTF-8"));
					String sResponse;
					while ((sResponse = reader.readLine()) != null) {
						s = s.append(sResponse);
					
					}
					Result=s.toString();
				}
				Log.e("000000000000000000000", ""+s);
			} catch (Exception e) {
				e.printStackTrace();
				// The return in catch still runs the finally block first, so the result log is
				// written on failure too.
				return Result;
			}
			finally{
				saveResultlog(s.toString(), url);
			}
			
			return Result;
		}
}
