// Stand-in school server: the public pages (about us, downloads, photo gallery, notice, events,
// videos), their files and images, and the YouTube playlist items that the video list asks for.
package schoolserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class PublicPages {

    static void register(SchoolServer server) {
        JSONObject data = server.data;
        server.route("/api/frontend/about-us", call -> SchoolServer.success(data.getJSONObject("school")));
        server.route("/api/frontend/general-downloads", call -> {
            JSONArray downloads = new JSONArray();
            JSONArray files = data.getJSONArray("downloads");
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                downloads.put(new JSONObject().put("filename", file.getString("filename"))
                        .put("download_link", SchoolServer.SCHOOL + "/files/" + file.getString("file"))
                        .put("uploaded_at", file.getString("uploaded_at")));
            }
            return SchoolServer.success(downloads);
        });
        server.route("/files/", call -> {
            JSONArray files = SchoolServer.where(data.getJSONArray("downloads"), "file", call.parts[0]);
            JSONObject file = (files.length() > 0 ? files : SchoolServer.where(data.getJSONArray("assignments"), "file", call.parts[0])).getJSONObject(0);
            return new SchoolServer.Bytes(file.optString("content_type", null), file.getString("content").getBytes(StandardCharsets.UTF_8));
        });
        server.route("/images/", call -> SchoolServer.image(call.parts[0]));
        server.route("/api/frontend/photo-gallery", call -> {
            JSONArray albums = new JSONArray();
            JSONArray gallery = data.getJSONArray("albums");
            for (int i = 0; i < gallery.length(); i++) {
                JSONArray images = new JSONArray();
                JSONArray names = gallery.getJSONObject(i).getJSONArray("images");
                for (int j = 0; j < names.length(); j++) {
                    String name = names.getString(j);
                    images.put(new JSONObject().put("thumbnail_url", SchoolServer.SCHOOL + "/images/thumb-" + name)
                            .put("original_image_url", SchoolServer.SCHOOL + "/images/" + name));
                }
                albums.put(new JSONObject().put("title", gallery.getJSONObject(i).getString("title")).put("images", images));
            }
            return SchoolServer.success(albums);
        });
        server.route("/api/get-notice", call -> SchoolServer.success(newest(data.getJSONArray("notices"), "created_at").get(0)));
        server.route("/api/frontend/recent-upcoming-events", call -> {
            JSONArray events = new JSONArray();
            for (JSONObject event : newest(data.getJSONArray("events"), "date")) {
                events.put(new JSONObject().put("title", event.getString("title")).put("description", event.getString("description"))
                        .put("from_bs", event.getString("from_bs")).put("venue", event.getString("venue")));
            }
            return SchoolServer.success(events);
        });
        server.route("/api/frontend/video-gallery", call ->
                SchoolServer.success(new JSONObject().put("youtube_playlist_id", data.getJSONObject("videos").getString("playlist_id"))));
        server.route("/youtube/v3/playlistItems", call -> {
            JSONObject videos = data.getJSONObject("videos");
            JSONArray items = new JSONArray();
            // An unknown playlist id gives an empty items list in this stub, while the YouTube
            // Data API answers a playlist it cannot find with a 404 error.
            if (videos.getString("playlist_id").equals(call.query.get("playlistId"))) {
                JSONArray list = videos.getJSONArray("items");
                // A request without maxResults makes this parse throw, so the call fails with
                // status 500, while the YouTube Data API uses 5 when maxResults is absent; the
                // part parameter, which the real service requires, is not checked.
                int max = Integer.parseInt(call.query.get("maxResults"));
                for (int i = 0; i < list.length() && i < max; i++) {
                    JSONObject video = list.getJSONObject(i);
                    String id = video.getString("videoId");
                    items.put(new JSONObject().put("snippet", new JSONObject().put("title", video.getString("title"))
                            .put("playlistId", videos.getString("playlist_id"))
                            .put("thumbnails", new JSONObject().put("default", new JSONObject().put("url", SchoolServer.SCHOOL + "/images/video-" + id + ".png")))
                            .put("resourceId", new JSONObject().put("videoId", id))));
                }
            }
            // Only items goes back, with no kind, etag, pageInfo or nextPageToken as the YouTube
            // Data API sends, so videos past maxResults cannot be paged to.
            return new JSONObject().put("items", items);
        });
    }

    /** The objects of the array, newest first by the given date field. */
    static List<JSONObject> newest(JSONArray array, String dateField) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        Collections.sort(list, (a, b) -> b.optString(dateField).compareTo(a.optString(dateField)));
        return list;
    }
}
