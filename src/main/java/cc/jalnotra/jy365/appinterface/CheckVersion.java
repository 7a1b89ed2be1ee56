/*
 * Builds a fixed request with the method name and portal; connect returns the reply text
 * unchanged.
 */
package cc.jalnotra.jy365.appinterface;

import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for the newest version of the app: "version;download address", "" when there is none.
 */
public class CheckVersion extends HttpAppInterface {

	public CheckVersion() {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "CheckVersion"));
		lNameValuePairs.add(new BasicNameValuePair("Portal", "11"));
	}

	@Override
	public String connect() {
		return postForText();
	}
}
