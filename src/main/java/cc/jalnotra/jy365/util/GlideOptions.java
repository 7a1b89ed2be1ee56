/*
 * Loads an image from a URL into an ImageView through Glide, bound to the given context.
 */
package cc.jalnotra.jy365.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Shows images from the server.
 */
public class GlideOptions {

	public static void displayByUrl(Context context, String url, ImageView imageView) {
		Glide.with(context).load(url).into(imageView);
	}
}
