package com.kakao.api.story;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kakao.api.Kakao;

/**
 * Stand-in for the Kakao SDK's story-posting screen: the image at the intent's "mediaPath", a
 * text box, a permission box and a post button that calls postStory.
 */
public abstract class BasePostStoryActivity extends Activity {
    public static final String EXTRA_MEDIA_PATH = "mediaPath";

    protected Kakao kakao;
    protected EditText etContent;
    protected String mediaPath;
    protected Bitmap bitmap;
    protected CheckBox cbPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaPath = getIntent().getStringExtra(EXTRA_MEDIA_PATH);
        bitmap = BitmapFactory.decodeFile(mediaPath);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(bitmap);
        etContent = new EditText(this);
        cbPermission = new CheckBox(this);
        cbPermission.setText("Friends only");
        Button post = new Button(this);
        post.setText("Post");
        post.setTag("kakao.story.post");
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postStory();
            }
        });
        layout.addView(image);
        layout.addView(etContent);
        layout.addView(cbPermission);
        layout.addView(post);
        setContentView(layout);
    }

    protected abstract void postStory();
}
