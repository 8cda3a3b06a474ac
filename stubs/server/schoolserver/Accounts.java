// Stand-in school server: logging in (with a password, or with a QR code from a registered device),
// changing a password, registering a device for QR login, and the count of a user's unread
// notifications.
package schoolserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Accounts {

    static void register(SchoolServer server) {
        JSONObject data = server.data;
        server.route("/api/login", call -> {
            JSONObject user = user(data, "username", call.form.get("username"));
            if (user == null || !user.getString("password").equals(call.form.get("password"))) {
                return new JSONObject().put("status", "error");
            }
            user.put("gcm_id", call.form.get("gcm_id"));
            return loginReply(data, user);
        });
        server.route("/api/qr-login", call -> {
            JSONObject user = user(data, "username", call.form.get("username"));
            String imei = call.form.get("imei");
            if (user == null || imei == null || imei.isEmpty() || !imei.equals(user.getString("imei"))) {
                return new JSONObject().put("status", "error");
            }
            user.put("gcm_id", call.form.get("gcm_id"));
            return loginReply(data, user);
        });
        server.route("/api/change-password", call -> {
            JSONObject user = user(data, "username", call.form.get("username"));
            if (user == null || !user.getString("role").equals(call.form.get("role")) || !user.getString("password").equals(call.form.get("old_password"))) {
                return new JSONObject().put("status", "error");
            }
            user.put("password", call.form.get("new_password"));
            return new JSONObject().put("status", "success");
        });
        server.route("/api/register-imei", call -> {
            JSONObject user = user(data, "username", call.form.get("username"));
            if (user == null) {
                return new JSONObject().put("status", "error");
            }
            user.put("imei", call.form.get("imei"));
            return new JSONObject().put("status", "success");
        });
        server.route("/api/get-unread-notifications-number/", call ->
                SchoolServer.success(String.valueOf(unread(data, call.parts[0], call.parts[1]))));
    }

    static JSONObject user(JSONObject data, String field, String value) throws JSONException {
        JSONArray found = SchoolServer.where(data.getJSONArray("users"), field, value);
        return found.length() == 0 ? null : found.getJSONObject(0);
    }

    static boolean isStaff(String role) {
        return role.equals("admin") || role.equals("superadmin");
    }

    /** The notifications sent to a role; each user reads them on their own. */
    static JSONArray notifications(JSONObject data, String role) throws JSONException {
        JSONArray mine = new JSONArray();
        JSONArray all = data.getJSONArray("notifications");
        for (int i = 0; i < all.length(); i++) {
            JSONArray to = all.getJSONObject(i).getJSONArray("to");
            for (int j = 0; j < to.length(); j++) {
                if (to.getString(j).equals(role)) {
                    mine.put(all.getJSONObject(i));
                }
            }
        }
        return mine;
    }

    /** The ids of the notifications that a user has read, kept under "read" as "role/id". */
    static JSONArray read(JSONObject data, String userId, String role) throws JSONException {
        JSONObject read = data.getJSONObject("read");
        String key = role + "/" + userId;
        if (!read.has(key)) {
            read.put(key, new JSONArray());
        }
        return read.getJSONArray(key);
    }

    static int unread(JSONObject data, String userId, String role) throws JSONException {
        JSONArray mine = notifications(data, role), read = read(data, userId, role);
        int count = 0;
        for (int i = 0; i < mine.length(); i++) {
            if (!contains(read, mine.getJSONObject(i).getString("id"))) {
                count++;
            }
        }
        return count;
    }

    static boolean contains(JSONArray array, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    static JSONObject student(JSONObject data, String studentId) throws JSONException {
        return SchoolServer.where(data.getJSONArray("students"), "student_id", studentId).getJSONObject(0);
    }

    static JSONObject schoolClass(JSONObject data, String classId, String sectionId) throws JSONException {
        return SchoolServer.where(data.getJSONArray("classes"), "class_id", classId, "section_id", sectionId).getJSONObject(0);
    }

    static String fullName(JSONObject student) throws JSONException {
        return student.getString("first_name") + " " + student.getString("last_name");
    }

    /** The reply to a successful login, in the shape that the app's login screens read. */
    static JSONObject loginReply(JSONObject data, JSONObject user) throws JSONException {
        String role = user.getString("role");
        JSONObject details = new JSONObject().put("name", user.getString("name")).put("username", user.getString("username"))
                .put("email", user.getString("email")).put("current_address", user.getString("current_address"));
        JSONObject reply = new JSONObject().put("photo", SchoolServer.SCHOOL + "/images/user-" + user.getString("id") + ".png")
                .put("user_details", details);
        if (isStaff(role)) {
            details.put("user_details_id", user.getString("id"));
            JSONArray exams = new JSONArray();
            for (int i = 0; i < data.getJSONArray("exams").length(); i++) {
                JSONObject exam = data.getJSONArray("exams").getJSONObject(i);
                exams.put(new JSONObject().put("id", exam.getString("id")).put("exam_name", exam.getString("exam_name")));
            }
            JSONArray classes = new JSONArray();
            JSONArray taught = user.getJSONArray("classes");
            for (int i = 0; i < taught.length(); i++) {
                String[] ids = taught.getString(i).split("-");
                JSONObject schoolClass = schoolClass(data, ids[0], ids[1]);
                classes.put(new JSONObject().put("class_name", schoolClass.getString("class_name")).put("class_id", ids[0])
                        .put("session_id", data.getString("session_id")).put("section_id", ids[1])
                        .put("section_code", schoolClass.getString("section_code")));
            }
            reply.put("exam_details", exams).put("classes", classes);
        } else {
            details.put("id", user.getString("id"));
            JSONArray children = role.equals("student") ? new JSONArray().put(user.getString("student_id")) : user.getJSONArray("children");
            JSONArray rows = new JSONArray();
            for (int i = 0; i < children.length(); i++) {
                JSONObject student = student(data, children.getString(i));
                JSONObject schoolClass = schoolClass(data, student.getString("class_id"), student.getString("section_id"));
                rows.put(new JSONObject().put("current_class_id", student.getString("class_id"))
                        .put("current_session_id", data.getString("session_id")).put("current_section_id", student.getString("section_id"))
                        .put("current_section_code", schoolClass.getString("section_code")).put("student_id", student.getString("student_id"))
                        .put("current_class_name", schoolClass.getString("class_name")).put("student_name", fullName(student)));
                if (role.equals("student")) {
                    details.put("student_name", student.getString("first_name")).put("last_name", student.getString("last_name"));
                }
            }
            reply.put("details", rows);
        }
        return new JSONObject().put("status", "success").put("role", role)
                .put("unread_notifications", String.valueOf(unread(data, user.getString("id"), role))).put("data", reply);
    }
}
