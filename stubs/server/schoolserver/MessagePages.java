// Stand-in school server: the conversations between guardians and teachers. A guardian lists the
// teachers of a child's class, a teacher lists the guardians they have written with or the guardians
// of a class, and a superadmin lists a class's teachers; a conversation reads ten messages a page,
// newest first, and opening it marks it read; what one side sends, the other side reads.
package schoolserver;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessagePages {

    private static final int PAGE = 10;

    static void register(SchoolServer server) {
        JSONObject data = server.data;
        server.route("/api/guardian-to-teachers-message-list/", call -> {
            Map<String, JSONArray> subjectsByTeacher = new LinkedHashMap<>();
            JSONArray subjects = SchoolServer.where(data.getJSONArray("subjects"), "class_id", call.parts[0], "section_id", call.parts[1]);
            for (int i = 0; i < subjects.length(); i++) {
                String teacherId = subjects.getJSONObject(i).getString("teacher_id");
                subjectsByTeacher.computeIfAbsent(teacherId, id -> new JSONArray()).put(subjects.getJSONObject(i).getString("subject_name"));
            }
            JSONArray teachers = new JSONArray();
            for (Map.Entry<String, JSONArray> teacher : subjectsByTeacher.entrySet()) {
                teachers.put(new JSONObject().put("teacher_name", Accounts.user(data, "id", teacher.getKey()).getString("name"))
                        .put("teacher_id", teacher.getKey()).put("photo", photo(teacher.getKey()))
                        .put("unread_messages", String.valueOf(unread(data, call.parts[2], teacher.getKey(), "guardian")))
                        .put("subjects", teacher.getValue()));
            }
            return SchoolServer.success(teachers);
        });
        server.route("/api/get-teacher-conversations/", call -> {
            String teacherId = call.parts[0];
            List<String> guardians = new ArrayList<>();
            JSONArray messages = SchoolServer.where(data.getJSONArray("messages"), "teacher_id", teacherId);
            for (int i = 0; i < messages.length(); i++) {
                if (!guardians.contains(messages.getJSONObject(i).getString("guardian_id"))) {
                    guardians.add(messages.getJSONObject(i).getString("guardian_id"));
                }
            }
            JSONArray list = new JSONArray();
            for (String guardianId : guardians) {
                list.put(new JSONObject().put("id", guardianId).put("guardian_name", Accounts.user(data, "id", guardianId).getString("name"))
                        .put("photo", photo(guardianId)).put("unread_messages", String.valueOf(unread(data, guardianId, teacherId, "admin"))));
            }
            return SchoolServer.success(list);
        });
        server.route("/api/get-users-related-to-class/", call -> {
            JSONArray guardians = new JSONArray();
            JSONArray users = SchoolServer.where(data.getJSONArray("users"), "role", "guardian");
            for (int i = 0; i < users.length(); i++) {
                JSONArray children = users.getJSONObject(i).getJSONArray("children");
                for (int j = 0; j < children.length(); j++) {
                    JSONObject student = Accounts.student(data, children.getString(j));
                    if (student.getString("class_id").equals(call.parts[0]) && student.getString("section_id").equals(call.parts[1])) {
                        guardians.put(new JSONObject().put("guardian_name", users.getJSONObject(i).getString("name"))
                                .put("student_name", Accounts.fullName(student)).put("id", users.getJSONObject(i).getString("id")));
                    }
                }
            }
            return SchoolServer.success(guardians);
        });
        server.route("/api/get-teacher-list/", call -> {
            JSONArray teachers = new JSONArray();
            List<String> listed = new ArrayList<>();
            JSONArray subjects = SchoolServer.where(data.getJSONArray("subjects"), "class_id", call.parts[0], "section_id", call.parts[1]);
            for (int i = 0; i < subjects.length(); i++) {
                String teacherId = subjects.getJSONObject(i).getString("teacher_id");
                if (!listed.contains(teacherId)) {
                    listed.add(teacherId);
                    teachers.put(new JSONObject().put("teacher_id", teacherId).put("employee_name", Accounts.user(data, "id", teacherId).getString("name")));
                }
            }
            return teachers;
        });
        server.route("/api/guardian-to-teacher-messages/", call ->
                page(data, call.parts[0], call.parts[1], call.query.containsKey("page") ? Integer.parseInt(call.query.get("page")) : 1, null));
        server.route("/api/send-message", call -> {
            boolean fromGuardian = call.form.get("message_from_group").equals("guardian");
            String guardianId = fromGuardian ? call.form.get("message_from_id") : call.form.get("message_to_id");
            String teacherId = fromGuardian ? call.form.get("message_to_id") : call.form.get("message_from_id");
            data.getJSONArray("messages").put(new JSONObject().put("guardian_id", guardianId).put("teacher_id", teacherId)
                    .put("from_group", call.form.get("message_from_group")).put("message", call.form.get("message"))
                    .put("created_at", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))).put("viewed", "no"));
            return page(data, guardianId, teacherId, 1, fromGuardian);
        });
    }

    private static String photo(String userId) {
        return SchoolServer.SCHOOL + "/images/user-" + userId + ".png";
    }

    /** The messages between a guardian and a teacher, oldest first. */
    private static List<JSONObject> conversation(JSONObject data, String guardianId, String teacherId) throws JSONException {
        List<JSONObject> messages = new ArrayList<>();
        JSONArray all = SchoolServer.where(data.getJSONArray("messages"), "guardian_id", guardianId, "teacher_id", teacherId);
        for (int i = 0; i < all.length(); i++) {
            messages.add(all.getJSONObject(i));
        }
        messages.sort((a, b) -> a.optString("created_at").compareTo(b.optString("created_at")));
        return messages;
    }

    /** How many messages of a conversation, written by the other side than the reader's group, are not read yet. */
    private static int unread(JSONObject data, String guardianId, String teacherId, String readerGroup) throws JSONException {
        int count = 0;
        for (JSONObject message : conversation(data, guardianId, teacherId)) {
            boolean fromReader = message.getString("from_group").equals("guardian") == readerGroup.equals("guardian");
            if (!fromReader && message.getString("viewed").equals("no")) {
                count++;
            }
        }
        return count;
    }

    /**
     * One page of a conversation, newest first, in the shape of a paginated list. Reading it marks it
     * read; after a send, only what the other side wrote, as the sender has read that.
     */
    private static JSONObject page(JSONObject data, String guardianId, String teacherId, int page, Boolean senderIsGuardian) throws JSONException {
        List<JSONObject> messages = conversation(data, guardianId, teacherId);
        JSONArray rows = new JSONArray();
        for (int i = messages.size() - 1 - (page - 1) * PAGE; i >= 0 && rows.length() < PAGE; i--) {
            JSONObject message = messages.get(i);
            if (senderIsGuardian == null || message.getString("from_group").equals("guardian") != senderIsGuardian) {
                message.put("viewed", "yes");
            }
            rows.put(new JSONObject().put("message", message.getString("message")).put("message_from_group", message.getString("from_group"))
                    .put("created_at", message.getString("created_at")));
        }
        int lastPage = Math.max(1, (messages.size() + PAGE - 1) / PAGE);
        return SchoolServer.success(new JSONObject().put("data", rows).put("current_page", page).put("last_page", lastPage));
    }
}
