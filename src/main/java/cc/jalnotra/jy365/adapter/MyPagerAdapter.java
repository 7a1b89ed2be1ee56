/*
 * Supplies ViewPager pages, each showing one drawable from a fixed array of resource ids. Each
 * page is inflated fresh, sized to the given width with a 2:1 aspect ratio, and used as its own
 * key. getItemPosition returns POSITION_NONE, so any notifyDataSetChanged rebuilds every page. The
 * inner DownloadThread saves an article image to a file off the UI thread. It then decodes the
 * file on the UI thread into an ImageView and an LRU bitmap cache keyed by the local path.
 */
package cc.jalnotra.jy365.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cc.jalnotra.jy365.data.ArticleInfo;
import cc.jalnotra.jy365.util.FileHelper;
import cc.jalnotra.xj.R;

public class MyPagerAdapter extends PagerAdapter{

	private Context mContext;
	/**
	 * Overwritten by each instantiateItem call, so it refers only to the most recently built
	 * page's image.
	 */
	private ImageView imageView;
	private Integer[] imagelist;
	private LruCache<String, Bitmap> mLruCache;
	private ViewPager mViewPager;
	private int width;
	public MyPagerAdapter(int widths,Integer[] list,Context pContext,ViewPager mViewPager) {
		this.mContext = pContext;
		this.imagelist = list;
		this.mViewPager = mViewPager;
		this.width = widths;
		ActivityManager am = ((ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE));
		int memClass = am.getMemoryClass();
		// The cache budget is one sixteenth of the app memory class, in bytes; for example, 64
		// gives 1024*1024*64/16 = 4,194,304.
		int cacheSize = 1024 * 1024 * memClass / 16;
		mLruCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Measures entries in bytes to match the byte budget; for example, a 640x320
				// ARGB_8888 bitmap has 2560 row bytes, so 2560*320 = 819,200.
				return (bitmap.getRowBytes() * bitmap.getHeight());
			}
		};
	}
	@Override
	public int getCount() {
		return imagelist.length;  
	}

	public void clearCache() {
	}  

	@Override
	public int getItemPosition(Object object) {
	    // Tells ViewPager to discard and recreate every page on a data change instead of reusing
	    // existing ones.
	    return POSITION_NONE;
	}
	
	@Override
	public Object instantiateItem(View collection, int position) {
		
		View lView = LayoutInflater.from(mContext).inflate(R.layout.viewpageritem,
				null);
		imageView = (ImageView) lView.findViewById(R.id.article_iv);
		// Multiplication happens before the integer division; for example, width 1081 gives
		// 345,920/640 = 540, with the fraction dropped.
		imageView.getLayoutParams().height = width *320/640;
		imageView.getLayoutParams().width = width ;
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageResource(imagelist[position]);
		((ViewPager) collection).addView(lView, 0);
		return lView;
		
	}

	@Override
	public void destroyItem(View collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated view itself, so identity comparison is enough to
		// match a page to its key.
		return view == object;
	}

	@Override
	public void finishUpdate(View container) {
		
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
		
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
		
	}
	
	class DownloadThread extends Thread {
		private String imaLocalPath;
		private Handler handler = new Handler();
		private ArticleInfo articleInfos;
		private ImageView imageView;

		public DownloadThread(ImageView imageView,
				ArticleInfo articleInfos) {
			this.articleInfos = articleInfos;
			this.imageView = imageView;
		}

		@Override
		public void run() {
			// On an exception the path stays null, and the posted callback then changes nothing.
			try {
				imaLocalPath = FileHelper.downloadImage(articleInfos
						.getArticleimg(), articleInfos);
				if (imaLocalPath != null && !imaLocalPath.equals("")) {
					articleInfos.setImageLocalPath(imaLocalPath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (imaLocalPath != null && !imaLocalPath.equals("")) {
						imageView.setImageBitmap(BitmapFactory.decodeFile(imaLocalPath));
						Bitmap bitmap = BitmapFactory.decodeFile(articleInfos
								.getImageLocalPath());
						// LruCache.put rejects null values, so a file that fails to decode is not
						// cached.
						if (bitmap != null) {
							mLruCache.put(articleInfos.getImageLocalPath(),
									bitmap);
						}
						notifyDataSetChanged();
					}
				}
			});
		}
	}
}
