/*
 * Reads an asset file into one string, using UTF-8.
 */
package cc.jalnotra.jy365.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a text file of the app's assets, such as location.json.
 */
public class JsonFileReader {

	public static String getJson(Context context, String fileName) {
		StringBuilder s = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(fileName), "UTF-8"));
			String line;
			// readLine strips the line breaks, so the lines are joined with nothing between them.
			while ((line = reader.readLine()) != null) {
				s.append(line);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return s.toString();
	}
}
