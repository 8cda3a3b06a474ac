/*
 * Wires every button in BUTTONS to one click handler. That handler maps the tapped view's id to a
 * screen class and starts that screen with a plain intent carrying no extras.
 */
package eton.school.NewZenith.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import eton.school.NewZenith.R;

/**
 * The public home: one button for each of the school's public pages, and one for the login.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Every id listed here gets this activity as its click listener. A button added to the layout
     * must also be added here and given a case in onClick.
     */
    private static final int[] BUTTONS = {R.id.buttonAboutUs, R.id.buttonDownloads, R.id.buttonGallery,
            R.id.buttonGeneralNotice, R.id.buttonUpcomingEvents, R.id.buttonVideos, R.id.buttonLogin};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        for (int button : BUTTONS) {
            findViewById(button).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        Class<?> screen;
        switch (view.getId()) {
            case R.id.buttonAboutUs:
                screen = AboutUs.class;
                break;
            case R.id.buttonDownloads:
                screen = Downloads.class;
                break;
            case R.id.buttonGallery:
                screen = Gallery.class;
                break;
            case R.id.buttonGeneralNotice:
                screen = GeneralNotice.class;
                break;
            case R.id.buttonUpcomingEvents:
                screen = UpComingEvents.class;
                break;
            case R.id.buttonVideos:
                screen = VideosList.class;
                break;
            // Any id without its own case opens the login screen; among the listed buttons, that
            // is only buttonLogin.
            default:
                screen = Login.class;
                break;
        }
        startActivity(new Intent(this, screen));
    }
}
