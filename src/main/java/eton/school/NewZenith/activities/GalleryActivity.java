/*
 * Builds one full-width image view for each URL in the intent's "myList" extra and stacks them in
 * the layout's linear container in list order. Picasso loads each image asynchronously behind a
 * loading placeholder.
 */
package eton.school.NewZenith.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import eton.school.NewZenith.R;

/**
 * Shows the images of one album, one under the other. Their URLs come in the "myList" extra.
 */
public class GalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_images);
        setSupportActionBar(findViewById(R.id.toolbar));

        LinearLayout linearImages = findViewById(R.id.linearImages);
        // The extra must be present. A missing "myList" gives null, and iterating null throws, so
        // the caller has to pass the list.
        for (String url : getIntent().getStringArrayListExtra("myList")) {
            ImageView imageView = new ImageView(this);
            imageView.setAdjustViewBounds(true);
            imageView.setContentDescription(url);
            linearImages.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Picasso.with(this).load(url).placeholder(R.drawable.loading).into(imageView);
        }
    }
}
