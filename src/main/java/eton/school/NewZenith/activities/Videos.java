/*
 * Shows one YouTube video by loading its embed page, built from the "videoId" extra, into the
 * layout's web view with JavaScript on.
 */
package eton.school.NewZenith.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import eton.school.NewZenith.R;

/**
 * Plays the YouTube video of the "videoId" extra in its embed page.
 */
public class Videos extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);
        setSupportActionBar(findViewById(R.id.toolbar));

        WebView webView = findViewById(R.id.webViewVideo);
        webView.getSettings().setJavaScriptEnabled(true);
        // A missing extra gives null, so the URL ends in the text "null" rather than failing.
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("videoId"));
    }
}
