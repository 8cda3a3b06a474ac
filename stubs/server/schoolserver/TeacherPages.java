// Stand-in school server: what a teacher works with: their classes, a class's attendance sheet for
// today (and saving it, which the students' attendance then shows), the subjects and marks of an exam
// (saved marks show in the students' results), and the teacher's weekly periods.
package schoolserver;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each handler registered here reads and changes the one in-memory data object that the server
 * holds, so whatever one route saves is seen by later calls to the others. A student with no
 * attendance record for today is listed as present ("p") with an empty comment. Looking up a mark
 * that does not exist adds a zero record, so even opening the marks form grows the stored marks.
 * Saving attendance with type "p" also adds a notification for guardians, numbered one past the
 * current notification count.
 */
class TeacherPages {

    static void register(SchoolServer server) {
        JSONObject data = server.data;
        server.route("/api/teacher-related-class-section", call -> classes(data, call.query.get("teacher_id")));
        server.route("/api/teacher-class-section-for-exam", call -> classes(data, call.query.get("teacher_id")));
        server.route("/api/attendance-class/", call -> {
            JSONObject schoolClass = SchoolServer.where(data.getJSONArray("classes"), "class_id", call.parts[0],
                    "section_code", call.parts[1]).getJSONObject(0);
            if (call.method.equals("POST")) {
                return save(data, new JSONObject(call.form.get("data")), call.form.get("type"), call.form.get("date_ad"), schoolClass);
            }
            JSONArray students = SchoolServer.where(data.getJSONArray("students"), "class_id", schoolClass.getString("class_id"),
                    "section_id", schoolClass.getString("section_id"));
            String today = LocalDate.now().toString();
            JSONArray sheet = new JSONArray();
            for (int i = 0; i < students.length(); i++) {
                JSONObject student = students.getJSONObject(i);
                JSONArray taken = SchoolServer.where(data.getJSONArray("attendance"), "student_id", student.getString("student_id"), "date", today);
                JSONObject record = taken.length() > 0 ? taken.getJSONObject(0) : new JSONObject().put("status", "p").put("comment", "");
                sheet.put(new JSONObject().put("name", Accounts.fullName(student)).put("student_id", student.getString("student_id"))
                        .put("attendance_status", record.getString("status")).put("attendance_comment", record.getString("comment")));
            }
            return SchoolServer.success(new JSONObject().put("date", today).put("date_ad", today).put("attendance_details", sheet));
        });
        server.route("/api/exam-details", call -> {
            JSONArray exams = new JSONArray();
            for (int i = 0; i < data.getJSONArray("exams").length(); i++) {
                JSONObject exam = data.getJSONArray("exams").getJSONObject(i);
                exams.put(new JSONObject().put("id", Integer.parseInt(exam.getString("id"))).put("exam_name", exam.getString("exam_name")));
            }
            return new JSONObject().put("data", exams);
        });
        server.route("/api/exam-marks/get-related-subjects/", call -> {
            boolean everySubject = call.parts.length > 1 && call.parts[1].equals("superadmin");
            JSONArray subjects = data.getJSONArray("subjects"), exams = data.getJSONArray("exams"), list = new JSONArray();
            for (int i = 0; i < exams.length(); i++) {
                for (int j = 0; j < subjects.length(); j++) {
                    JSONObject subject = subjects.getJSONObject(j);
                    if (everySubject || subject.getString("teacher_id").equals(call.parts[0])) {
                        list.put(new JSONObject().put("exam_id", exams.getJSONObject(i).getString("id")).put("class_id", subject.getString("class_id"))
                                .put("section_id", subject.getString("section_id")).put("subject_name", subject.getString("subject_name"))
                                .put("subject_id", subject.getString("subject_id")));
                    }
                }
            }
            return list;
        });
        server.route("/api/exam-marks/get-input-marks-form-data/", call -> {
            JSONObject subject = StudentPages.subject(data, call.parts[2]);
            JSONArray students = SchoolServer.where(data.getJSONArray("students"), "class_id", call.parts[0], "section_id", call.parts[1]);
            JSONArray marks = new JSONArray();
            for (int i = 0; i < students.length(); i++) {
                JSONObject student = students.getJSONObject(i);
                JSONObject mark = mark(data, call.parts[3], student.getString("student_id"), call.parts[2]);
                marks.put(new JSONObject().put("marks", mark.getString("marks")).put("practical_marks", mark.getString("practical_marks"))
                        .put("student_name", student.getString("first_name")).put("last_name", student.getString("last_name"))
                        .put("student_id", student.getString("student_id")).put("current_roll_number", student.getString("roll"))
                        .put("subject_id", call.parts[2]));
            }
            return new JSONObject().put("full_marks_pass_marks", new JSONObject().put("full_marks", Integer.parseInt(subject.getString("full_marks")))
                    .put("practical_full_marks", Integer.parseInt(subject.getString("practical_full_marks")))).put("student_marks", marks);
        });
        server.route("/api/exam-marks/update-marks", call -> {
            JSONObject sheet = new JSONObject(call.form.get("data_to_store"));
            JSONArray students = sheet.getJSONArray("student_id");
            for (int i = 0; i < students.length(); i++) {
                JSONObject mark = mark(data, sheet.getString("exam_id"), students.getString(i), sheet.getJSONArray("subject_id").getString(i));
                mark.put("marks", sheet.getJSONArray("marks").getString(i)).put("practical_marks", sheet.getJSONArray("practical_marks").getString(i));
            }
            return new JSONObject().put("status", "success");
        });
        server.route("/api/daily-routine-from-teacher", call -> {
            JSONArray periods = new JSONArray(), routines = data.getJSONArray("routines");
            JSONObject teacher = Accounts.user(data, "id", call.query.get("teacher_id"));
            for (int i = 0; i < routines.length(); i++) {
                JSONObject period = routines.getJSONObject(i);
                JSONObject subject = StudentPages.subject(data, period.getString("subject_id"));
                if (subject.getString("teacher_id").equals(teacher.getString("id"))) {
                    JSONObject schoolClass = Accounts.schoolClass(data, period.getString("class_id"), period.getString("section_id"));
                    periods.put(new JSONObject().put("subject", subject.getString("subject_name")).put("teacher", teacher.getString("name"))
                            .put("start_time", period.getString("start_time")).put("day", period.getString("day"))
                            .put("class_name", schoolClass.getString("class_name")).put("section_name", schoolClass.getString("section_code")));
                }
            }
            return new JSONObject().put("data", periods);
        });
    }

    /** The class sections that a teacher teaches. */
    private static JSONObject classes(JSONObject data, String teacherId) throws JSONException {
        JSONArray classes = new JSONArray(), taught = Accounts.user(data, "id", teacherId).getJSONArray("classes");
        for (int i = 0; i < taught.length(); i++) {
            String[] ids = taught.getString(i).split("-");
            JSONObject schoolClass = Accounts.schoolClass(data, ids[0], ids[1]);
            classes.put(new JSONObject().put("class_name", schoolClass.getString("class_name")).put("class_id", ids[0])
                    .put("section_code", schoolClass.getString("section_code")).put("section_id", ids[1]));
        }
        return new JSONObject().put("data", classes);
    }

    /** A student's marks in a subject of an exam; a new, empty record when none is kept yet. */
    private static JSONObject mark(JSONObject data, String examId, String studentId, String subjectId) throws JSONException {
        JSONArray found = SchoolServer.where(data.getJSONArray("marks"), "exam_id", examId, "student_id", studentId, "subject_id", subjectId);
        if (found.length() > 0) {
            return found.getJSONObject(0);
        }
        JSONObject mark = new JSONObject().put("exam_id", examId).put("student_id", studentId).put("subject_id", subjectId)
                .put("marks", "0").put("practical_marks", "0");
        data.getJSONArray("marks").put(mark);
        return mark;
    }

    /** Keeps a class's attendance of a day; "p" (submit and notify) also tells the guardians. */
    private static JSONObject save(JSONObject data, JSONObject sheet, String type, String date, JSONObject schoolClass) throws JSONException {
        JSONArray details = sheet.getJSONObject("data").getJSONArray("attendance_details"), attendance = data.getJSONArray("attendance");
        StringBuilder absent = new StringBuilder();
        for (int i = 0; i < details.length(); i++) {
            JSONObject row = details.getJSONObject(i);
            JSONArray taken = SchoolServer.where(attendance, "student_id", row.getString("student_id"), "date", date);
            JSONObject record = taken.length() > 0 ? taken.getJSONObject(0) : new JSONObject().put("student_id", row.getString("student_id")).put("date", date);
            if (taken.length() == 0) {
                attendance.put(record);
            }
            record.put("status", row.getString("attendance_status")).put("comment", row.getString("attendance_comment"));
            if (!row.getString("attendance_status").equals("p")) {
                absent.append(absent.length() == 0 ? "" : ", ").append(row.getString("name"));
            }
        }
        if ("p".equals(type)) {
            data.getJSONArray("notifications").put(new JSONObject().put("id", String.valueOf(data.getJSONArray("notifications").length() + 1))
                    .put("message_subject", "Attendance of " + schoolClass.getString("class_name") + " on " + date)
                    .put("message", absent.length() == 0 ? "Everyone is present." : "Absent or late: " + absent + ".")
                    .put("date", date).put("time", "").put("to", new JSONArray().put("guardian")));
        }
        return new JSONObject().put("status", "success");
    }
}
