// Stand-in school server: a user's notifications (reading the list marks them read) and where the
// bus of a student or a staff member is: each request finds it one stop further along its route.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NoticePages {

    static void register(SchoolServer server) {
        JSONObject data = server.data;
        server.route("/message/api-get-notices/", call -> {
            String userId = call.parts[0], role = call.parts[1];
            JSONArray read = Accounts.read(data, userId, role);
            JSONArray mine = Accounts.notifications(data, role), list = new JSONArray();
            for (int i = 0; i < mine.length(); i++) {
                JSONObject notice = mine.getJSONObject(i);
                boolean unread = !Accounts.contains(read, notice.getString("id"));
                list.put(new JSONObject().put("id", notice.getString("id")).put("message_subject", notice.getString("message_subject"))
                        .put("message", notice.getString("message")).put("is_active", unread ? "yes" : "no")
                        .put("date", notice.getString("date")).put("time", notice.getString("time")));
                if (unread) {
                    read.put(notice.getString("id"));
                }
            }
            return SchoolServer.success(list);
        });
        server.route("/api/vehicle-student/", call -> bus(data, Accounts.student(data, call.parts[0])));
        server.route("/api/vehicle-staff/", call -> bus(data, Accounts.user(data, "id", call.parts[0])));
    }

    private static JSONObject bus(JSONObject data, JSONObject rider) throws JSONException {
        JSONArray vehicles = SchoolServer.where(data.getJSONArray("vehicles"), "vehicle_id", rider.optString("vehicle_id"));
        if (vehicles.length() == 0) {
            return new JSONObject().put("status", "error");
        }
        JSONObject vehicle = vehicles.getJSONObject(0);
        JSONArray route = vehicle.getJSONArray("route");
        JSONArray stop = route.getJSONArray(vehicle.getInt("at"));
        vehicle.put("at", (vehicle.getInt("at") + 1) % route.length());
        return SchoolServer.success(new JSONObject().put("lat", stop.getString(0)).put("lng", stop.getString(1))
                .put("number_plate", vehicle.getString("number_plate")).put("driver_number", vehicle.getString("driver_number"))
                .put("average_speed", vehicle.getString("average_speed")));
    }
}
