/*
 * Builds the request's fields in the constructor; connect returns the reply text from postForText
 * unchanged.
 */
package cc.jalnotra.jy365.appinterface;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks whether this device still holds the user's login: "1" it does, "0" another device took it.
 */
public class CheckLoginStatus extends HttpAppInterface {

	public CheckLoginStatus(String UserID, String mac) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "CheckLoginStatus"));
		lNameValuePairs.add(new BasicNameValuePair("userid", UserID));
		// The device id goes in the "Mac" field, to be compared with the device that holds the
		// login.
		lNameValuePairs.add(new BasicNameValuePair("Mac", mac));
	}

	@Override
	public String connect() {
		return postForText();
	}
}
