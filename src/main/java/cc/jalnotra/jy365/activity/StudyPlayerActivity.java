/*
 * Displays one study item using three intent extras: the "html" page in a WebView, the "image" in
 * the screenshot view through GlideOptions, and the "video" URL, which a play button hands to
 * another app as video/mp4. A progress dialog opened during creation closes when the page finishes
 * loading. LoadImageThread is a separate image loader. It reads the image from a local file path,
 * first downloading and saving it there when the file is absent, and shows it through the shared
 * bitmap field.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import cc.jalnotra.jy365.util.GlideOptions;
import cc.jalnotra.xj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StudyPlayerActivity extends Activity {
    private WebView webView1;
    private String url_video;
    private String url_image;
    private String url_html;
    private String url_local;
    private ImageView imageView_Screenshot, imageView_Play;
    private Bitmap bitmap;

    private ProgressDialog progressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_player);
        imageView_Screenshot = (ImageView) findViewById(R.id.imageView_Screenshot);
        imageView_Play = (ImageView) findViewById(R.id.imageView_Play);

        webView1 = (WebView) findViewById(R.id.webview1);
        webView1.requestFocus();
        WebSettings settings = webView1.getSettings();
        settings.setJavaScriptEnabled(true);//设置js属性
        settings.setSupportZoom(true);//设置是否支持缩放
        settings.setBuiltInZoomControls(true);//设置内置的缩放控件。此选项只区分是否需要显示内置缩放控件
        settings.setPluginState(WebSettings.PluginState.ON);   //开启flash
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR); //设置默认大小
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE); //设置缓存方式
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);//设置显示的布局方式
        // This call replaces the LOAD_NO_CACHE mode set above, so the WebView uses cached
        // resources when present and the network otherwise.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setDefaultTextEncodingName("gbk");//设置字符集编码
        // 设置用户代理
        settings.setUserAgentString("Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_4; zh-tw) AppleWebKit/533.16 (KHTML, like Gecko) Version/5.0 Safari/533.16");
        webView1.setWebChromeClient(new WebChromeClient());
        webView1.setHorizontalScrollBarEnabled(true);

        progressDialog = new ProgressDialog(StudyPlayerActivity.this);
        progressDialog.setTitle("提示信息");
        progressDialog.setMessage("正在加载...");
        // Touches outside do not close the dialog; only onPageFinished below dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        Intent intent = getIntent();
        if (intent == null) {
            // finish() does not leave onCreate, so the play listener below is still set.
            finish();
        } else {
            // Extras missing from the intent come back as null.
            url_html = intent.getStringExtra("html");
            url_video = intent.getStringExtra("video");
            url_image = intent.getStringExtra("image");
            url_local = intent.getStringExtra("local");
            webView1.loadUrl(url_html);
            webView1.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    super.onPageFinished(view, url);
                }
            });
            GlideOptions.displayByUrl(this, url_image, imageView_Screenshot);

        }
        imageView_Play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url_video);
                // Data and type are set in one call, because setData and setType each clear the
                // other.
                intent.setDataAndType(uri, "video/mp4");
                // Needs an installed app that handles video/mp4 URIs; without one the user is told.
                try {
                    // Request code 1 tags this launch for onActivityResult.
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(StudyPlayerActivity.this, "没有可播放视频的应用", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue;
        // Back is consumed here by returning true, so the superclass never sees it; other keys get
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            returnValue = true;
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }

        return returnValue;
    }


    /**
     * Plain holder for a video path and display name, with no behavior.
     */
    public class MovieInfo {
        String path;
        String displayName;
    }

    /**
     * Takes a remote URL and a writable local path. The path acts as a cache, so when that file
     * exists it is decoded with no network call.
     */
    class LoadImageThread extends Thread {
        String imageUrl, localImage;

        LoadImageThread(String image, String local) {
            this.imageUrl = image;
            this.localImage = local;
        }

        @Override
        public void run() {
            super.run();
            File tmpFile = new File(localImage);
            if (tmpFile.exists()) {
                bitmap = BitmapFactory.decodeFile(localImage);
            } else {
                try {
                    URL myFileUrl = new URL(imageUrl);
                    HttpURLConnection conn = (HttpURLConnection) myFileUrl
                            .openConnection();
                    conn.setDoInput(true);
                    // Reads that stall for more than 20 seconds (20 * 1000 ms) throw and fall
                    // through to the catch below.
                    conn.setReadTimeout(20 * 1000);
                    conn.connect();
                    // 缓存到文件
                    File file = new File(localImage);
                    // Try-with-resources closes both streams, even when a read or write throws.
                    try (InputStream is = conn.getInputStream();
                            FileOutputStream writer = new FileOutputStream(file)) {
                        byte[] buffer = new byte[1024];

                        int l = 0;
                        // Copies in 1024-byte chunks; read returns -1 at end of stream, and each
                        // write passes only the l bytes actually read.
                        while ((l = is.read(buffer)) != -1) {
                            writer.write(buffer, 0, l);
                        }

                        writer.flush();
                    }
                    // The bitmap is decoded from the saved file, not from the network stream.
                    bitmap = BitmapFactory.decodeFile(localImage);


                } catch (Exception e) {
                    // Covers a malformed URL, a timeout and I/O errors alike. A partial copy is
                    // removed, so it is not taken for the cached image next time.
                    tmpFile.delete();
                    // On failure the bundled play drawable is shown instead.
                    bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.play);
                }
            }
            // The ImageView must be updated on the UI thread; bitmap is the activity field written
            // above.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    imageView_Screenshot.setImageBitmap(bitmap);
                }
            });
        }
    }

}
