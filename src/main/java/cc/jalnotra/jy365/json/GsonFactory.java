/*
 * Holds a single shared Gson so callers never build a new one per parse.
 */
package cc.jalnotra.jy365.json;

import com.google.gson.Gson;

/**
 * Hands out the one Gson the app parses the server's replies with.
 */
public class GsonFactory {

	private static final Gson gson = new Gson();

	public static Gson getGsonInstance() {
		return gson;
	}
}
