/*
 * Shared string constants: a log tag plus an API key value and its secret.
 */
package cc.jalnotra.jy365.constants;

public class Constants 
{
	public static final String LOG_TAG = "app_log";
	
	public static final String API_KEY = "apikey";
	public static final String API_KEY_SECRET = "";
	
}
