/*
 * Drives the six public pages reachable from the home screen without logging in: about us,
 * downloads, gallery, general notice, upcoming events and videos. Each test opens a page with
 * open, waits for its background load to fill an adapter or reveal a view, and then checks the
 * shown text and any follow-on screen, dialog, saved file or web view. Several tests edit
 * server.data between steps to change what the next request returns, such as dropping a download's
 * content type or shortening a notice date. The offline test turns the network off only after one
 * successful load, so there is data to fall back on.
 */
package eton.school.NewZenith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import eton.school.NewZenith.activities.AboutUs;
import eton.school.NewZenith.activities.Downloads;
import eton.school.NewZenith.activities.Gallery;
import eton.school.NewZenith.activities.GeneralNotice;
import eton.school.NewZenith.activities.MainActivity;
import eton.school.NewZenith.activities.UpComingEvents;
import eton.school.NewZenith.activities.Videos;
import eton.school.NewZenith.activities.VideosList;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class PublicPagesTest extends AppRun {

    @Test
    public void homeShowsTheSixPublicPages() {
        MainActivity home = home();
        int[] buttons = {R.id.buttonAboutUs, R.id.buttonDownloads, R.id.buttonGallery, R.id.buttonGeneralNotice,
                R.id.buttonUpcomingEvents, R.id.buttonVideos};
        String[] titles = {"About Us", "Downloads", "Photo Gallery", "General Notice", "Upcoming Events", "Videos"};
        // The two arrays are parallel: each button id is checked against the title at the same
        // index, so both must keep the same order.
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(titles[i], text(home, buttons[i]));
        }
    }

    @Test
    public void aboutUsShowsTheSchoolAndPinsItOnTheMap() {
        AboutUs aboutUs = open(R.id.buttonAboutUs);
        TextView map = (TextView) aboutUs.getSupportFragmentManager().findFragmentById(R.id.mapViewAboutUs).getView();
        // The map text is filled after the page loads; waiting for a marker makes sure the
        // position and camera checks read the final text.
        await(() -> map.getText().toString().contains("Marker"));

        assertTrue(text(aboutUs, R.id.textViewAboutUs).startsWith("Eton School is a co-educational day school"));
        assertEquals("Jawalakhel, Lalitpur", text(aboutUs, R.id.textViewAddress));
        assertEquals(View.VISIBLE, aboutUs.findViewById(R.id.relativeContacts).getVisibility());
        // The map text is passed as the assertion message, so a failing check prints what the map
        // actually showed.
        assertTrue(map.getText().toString(), map.getText().toString().contains("at 27.6727,85.3149"));
        assertTrue(map.getText().toString().contains("Camera: 27.6727,85.3149 zoom 17.0"));

        aboutUs.findViewById(R.id.imageButtonEmail).performClick();
        // The email button must start exactly one chooser; the second read returning null shows no
        // further activity was launched.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(aboutUs).getNextStartedActivity().getAction());
        assertNull(shadowOf(aboutUs).getNextStartedActivity());
    }

    @Test
    public void downloadsListsTheFilesAndSavesOne() throws Exception {
        Downloads downloads = open(R.id.buttonDownloads);
        ListView list = downloads.findViewById(R.id.listViewDownloads);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        // Clicking the second file opens its detail dialog, added under the tag "alert", which has
        // to be awaited because the fragment is committed after the click.
        list.performItemClick(null, 1, 1);
        await(() -> downloads.getSupportFragmentManager().findFragmentByTag("alert") != null);
        DialogFragment dialog = (DialogFragment) downloads.getSupportFragmentManager().findFragmentByTag("alert");
        assertEquals("Uploaded at: 2026-11-20", ((TextView) dialog.getDialog().findViewById(R.id.authorDialogAss)).getText().toString());

        // The saved name is the file title with an extension taken from the response type:
        // ".plain" here, and ".octet-stream" once the type is removed below.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Holiday list.plain");
        dialog.getDialog().findViewById(R.id.buttonDownloadDialogAss).performClick();
        await(() -> "File downloaded in download folder".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Holidays 2083: Dashain 10 days, Tihar 5 days, winter break 2 weeks.",
                new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        server.data.getJSONArray("downloads").getJSONObject(1).remove("content_type"); // sent with no type and no length
        // The toast text is the same as after the first download, so the wait counts toasts
        // instead of comparing text to notice the new one.
        int toasts = ShadowToast.shownToastCount();
        dialog.getDialog().findViewById(R.id.buttonDownloadDialogAss).performClick();
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("File downloaded in download folder", ShadowToast.getTextOfLatestToast());
        assertEquals("Holidays 2083: Dashain 10 days, Tihar 5 days, winter break 2 weeks.", new String(Files.readAllBytes(
                new File(saved.getParentFile(), "Holiday list.octet-stream").toPath()), StandardCharsets.UTF_8));

        // A separate Downloads screen is built so that it can be paused, saved and rebuilt from
        // that state while its dialog is open.
        ActivityController<Downloads> screen = Robolectric.buildActivity(Downloads.class).setup();
        ListView files = screen.get().findViewById(R.id.listViewDownloads);
        await(() -> files.getAdapter() != null);
        files.performItemClick(null, 1, 1);
        await(() -> screen.get().getSupportFragmentManager().findFragmentByTag("alert") != null);
        Bundle state = new Bundle(); // the system keeps the screen with its dialog, and brings it back
        screen.pause().saveInstanceState(state).stop();
        ActivityController<Downloads> restored = Robolectric.buildActivity(Downloads.class).setup(state);
        // After the screen is rebuilt from the saved state, the "alert" dialog is expected to be
        // gone rather than recreated.
        await(() -> restored.get().getSupportFragmentManager().findFragmentByTag("alert") == null);
    }

    @Test
    public void galleryOpensAnAlbumWithItsImages() {
        Gallery gallery = open(R.id.buttonGallery);
        GridView grid = gallery.findViewById(R.id.gridViewGallery);
        await(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());

        // Opening the second album starts the next activity, which adds one child view per image
        // to linearImages, with each image URL as its content description.
        grid.performItemClick(null, 1, 1);
        ViewGroup images = next(gallery).findViewById(R.id.linearImages);
        assertEquals(2, images.getChildCount());
        assertEquals("https://www.school-portal.example/images/science-2.png", images.getChildAt(1).getContentDescription());
    }

    @Test
    public void generalNoticeShowsTheLatestNotice() throws Exception {
        GeneralNotice notice = open(R.id.buttonGeneralNotice);
        await(() -> notice.findViewById(R.id.linearNot).getVisibility() == View.VISIBLE);
        assertEquals("Parent teacher meeting", text(notice, R.id.textViewTitle));
        assertEquals("Parents of grades six to ten are invited on Friday at 10 am.", text(notice, R.id.textViewDesc));
        assertEquals("2026-12-10", text(notice, R.id.textViewDate));
        // With a full timestamp in created_at, the date and the time are shown in separate fields.
        assertEquals("09:15:00", text(notice, R.id.textViewTime));

        // Replacing created_at with a date that has no time part makes the time field fall back to
        // "N.A" on the next open.
        server.data.getJSONArray("notices").getJSONObject(0).put("created_at", "2026-12-11");
        GeneralNotice dateOnly = open(R.id.buttonGeneralNotice);
        await(() -> text(dateOnly, R.id.textViewDate).equals("2026-12-11"));
        assertEquals("N.A", text(dateOnly, R.id.textViewTime));
    }

    @Test
    public void upcomingEventsListsEventsAndShowsOne() {
        UpComingEvents events = open(R.id.buttonUpcomingEvents);
        ListView list = events.findViewById(R.id.listViewEvents);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        await(() -> events.getSupportFragmentManager().findFragmentByTag("alert") != null);
        DialogFragment dialog = (DialogFragment) events.getSupportFragmentManager().findFragmentByTag("alert");
        assertEquals("Annual Sports Week", ((TextView) dialog.getDialog().findViewById(R.id.bookTitleDialogAss)).getText().toString());
        // The description and the venue are joined by a newline in one text view; the dialog
        // shares the file dialog's layout, and for events its download button is hidden.
        assertEquals("Races, football and basketball for all grades.\nVenue: School ground",
                ((TextView) dialog.getDialog().findViewById(R.id.authorDialogAss)).getText().toString());
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.buttonDownloadDialogAss).getVisibility());
    }

    @Test
    public void videosListThePlaylistAndPlayOne() {
        VideosList videos = open(R.id.buttonVideos);
        ListView list = videos.findViewById(R.id.videoList);
        await(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        // Row 1 starts the player activity, which loads that video's embed URL into its web view.
        Videos player = next(videos);
        assertEquals("https://www.youtube.com/embed/scienceFair2", shadowOf((WebView) player.findViewById(R.id.webViewVideo)).getLastLoadedUrl());
    }

    @Test
    public void offlineShowsTheCachedNoticeWithTheNoInternetToast() {
        GeneralNotice online = open(R.id.buttonGeneralNotice);
        await(() -> online.findViewById(R.id.linearNot).getVisibility() == View.VISIBLE);

        // With the network off, a second open shows the no-internet toast and still fills the
        // notice from what the first, online open kept.
        online(false);
        GeneralNotice offline = open(R.id.buttonGeneralNotice);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals("Parent teacher meeting", text(offline, R.id.textViewTitle));
    }
}
