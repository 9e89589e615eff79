/*
 * Shows one image file full screen in a WebView by wrapping its path in a small HTML page.
 * onCreate hands the launching intent to onNewIntent, which prepares the window on first use,
 * reads the "imagefilename" extra, configures the view and loads the page. Later intents reuse the
 * same view. Back destroys the WebView and closes the activity.
 */
package melverix.com.ccvideo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.MelveRix.R;

public class ImageOpener extends Activity {

    Bitmap image;
    WebView wv;
    String selectedFile;
    Drawable drawable;
    Bitmap bm;
    private static final String TAG = "ImageOpener";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
        // Builds the screen through onNewIntent, so first launch and later intents share one
        // setup path.
        onNewIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The window is set up once: requesting window features after content is set throws, so a
        // later intent only loads its picture into the same view.
        if (wv == null) {
            getWindow().setFormat( PixelFormat.TRANSPARENT );
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.image_viewer);
        }
        // The extra must be present, because a null name makes the toString call below throw.
        String imageFileName = intent.getStringExtra("imagefilename");
        Log.e(TAG, "imageFileName is: "+imageFileName);
        wv = (WebView)findViewById(R.id.webview1);
        // Mixed-content mode exists only from Lollipop (API 21), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        wv.setBackgroundColor(Color.BLACK);
        wv.clearCache(true);
        String imagePath="file://" + imageFileName.toString();
        Log.e(TAG, "imagePath is: "+imagePath);
        // The path is escaped so it cannot break out of the src attribute
        String html="<html><head></head><body><img src=\""+TextUtils.htmlEncode(imagePath)+"\"></body></html>";
        Log.e(TAG, "html sting with filename with theFilePath is: "+html);
        wv.getSettings().setAllowFileAccess(true);
        wv.getSettings().setJavaScriptEnabled(true);
        // Zoom controls, overview mode and a wide viewport let the image start fitted to the
        // screen width and then be zoomed.
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);
        wv.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
        Toast.makeText(ImageOpener.this, "Use Gesture or Double-tap to Zoom In/Out", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // The WebView is released here, so it must not be used after this point.
        wv.destroy();
        finish();
    }
}
