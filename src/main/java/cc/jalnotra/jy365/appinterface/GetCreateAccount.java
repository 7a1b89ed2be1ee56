/*
 * Puts the new account's phone, password, group and ID card into the request fields in the
 * constructor. connect returns the reply code as text, which the caller compares with the codes
 * listed.
 */
package cc.jalnotra.jy365.appinterface;

import org.apache.http.message.BasicNameValuePair;

/**
 * Creates an account. The reply is a code: "1" created, "2" the phone is taken, "5" the ID card
 * is taken, "6" the ID card is invalid, "0" failed.
 */
public class GetCreateAccount extends HttpAppInterface {

	public GetCreateAccount(String MobileNo, String PWD, String UserGroup, String IdCard) {
		super(null);
		lNameValuePairs.add(new BasicNameValuePair("method", "CreateAccount"));
		lNameValuePairs.add(new BasicNameValuePair("MobileNo", MobileNo));
		lNameValuePairs.add(new BasicNameValuePair("PWD", PWD));
		lNameValuePairs.add(new BasicNameValuePair("UserGroup", UserGroup));
		lNameValuePairs.add(new BasicNameValuePair("IdCard", IdCard));
		// The same fixed portal value is sent as in CheckVersion.
		lNameValuePairs.add(new BasicNameValuePair("Portal", "11"));
	}

	@Override
	public String connect() {
		return postForText();
	}
}
