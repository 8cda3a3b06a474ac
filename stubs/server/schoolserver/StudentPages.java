// Stand-in school server: what a student and a guardian read: the academic calendar, daily routine,
// attendance, study materials, library loans, exams with their routines, results and progress report,
// and the daily diary (PDR).
package schoolserver;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class StudentPages {

    static void register(SchoolServer server) {
        JSONObject data = server.data;
        server.route("/api/academic-calendar/all", call -> SchoolServer.success(data.getJSONArray("calendar")));
        server.route("/api/daily-routine", call -> {
            JSONArray periods = new JSONArray();
            for (JSONObject period : periods(data, call.form.get("class_id"), call.form.get("section_id"))) {
                if (period.getString("day").equals(call.form.get("day"))) {
                    JSONObject subject = subject(data, period.getString("subject_id"));
                    periods.put(new JSONObject().put("subject", subject.getString("subject_name"))
                            .put("teacher", Accounts.user(data, "id", subject.getString("teacher_id")).getString("name"))
                            .put("start_time", period.getString("start_time")).put("end_time", period.getString("end_time")));
                }
            }
            return periods;
        });
        server.route("/api/attendance-today/", call -> {
            JSONArray today = SchoolServer.where(data.getJSONArray("attendance"), "student_id", call.parts[0], "date", LocalDate.now().toString());
            if (today.length() == 0) {
                return new JSONObject().put("status", "error").put("message", "Attendance not done");
            }
            return SchoolServer.success(new JSONObject().put("attendance_details", row(today.getJSONObject(0), 1)));
        });
        server.route("/api/attendance/", call -> {
            JSONArray records = SchoolServer.where(data.getJSONArray("attendance"), "student_id", call.parts[0]);
            int month = Integer.parseInt(call.parts[3]);
            LocalDate from = date(call.parts[4]), to = date(call.parts[5]);
            JSONArray rows = new JSONArray();
            for (int i = 0; i < records.length(); i++) {
                LocalDate day = LocalDate.parse(records.getJSONObject(i).getString("date"));
                if (bsMonth(day) == month && !day.isBefore(from) && !day.isAfter(to)) {
                    rows.put(row(records.getJSONObject(i), rows.length() + 1));
                }
            }
            return SchoolServer.success(new JSONObject().put("attendance_details", rows))
                    .put("message", records.length() == 0 ? "Attendance not found" : "Attendance found");
        });
        server.route("/api/get-assignments/", call -> {
            JSONArray assignments = new JSONArray();
            JSONArray all = SchoolServer.where(data.getJSONArray("assignments"), "class_id", call.parts[0], "section_id", call.parts[1]);
            for (int i = 0; i < all.length(); i++) {
                JSONObject assignment = all.getJSONObject(i);
                assignments.put(new JSONObject().put("filename", assignment.getString("filename"))
                        .put("subject_name", subject(data, assignment.getString("subject_id")).getString("subject_name"))
                        .put("download_link", SchoolServer.SCHOOL + "/files/" + assignment.getString("file"))
                        .put("created_at", assignment.getString("created_at"))
                        .put("created_by", Accounts.user(data, "id", assignment.getString("created_by")).getString("name")));
            }
            return SchoolServer.success(assignments);
        });
        server.route("/api/library/", call -> SchoolServer.success(new JSONObject()
                .put("library_details", SchoolServer.where(data.getJSONArray("library"), "student_id", call.parts[0]))));
        server.route("/api/get-exam-ids/", call -> {
            JSONArray exams = new JSONArray();
            if (call.parts.length > 0 && call.parts[0].equals(data.getString("session_id"))) {
                for (int i = 0; i < data.getJSONArray("exams").length(); i++) {
                    JSONObject exam = data.getJSONArray("exams").getJSONObject(i);
                    exams.put(new JSONObject().put("id", exam.getString("id")).put("exam_name", exam.getString("exam_name")));
                }
            }
            return SchoolServer.success(exams);
        });
        server.route("/api/exam-routine-by-class-id-and-section-id-and-exam-id/", call -> {
            JSONArray papers = new JSONArray();
            JSONArray routine = SchoolServer.where(data.getJSONArray("exam_routines"), "exam_id", call.parts[2]);
            for (int i = 0; i < routine.length(); i++) {
                JSONObject paper = routine.getJSONObject(i);
                JSONObject subject = subject(data, paper.getString("subject_id"));
                if (subject.getString("class_id").equals(call.parts[0]) && subject.getString("section_id").equals(call.parts[1])) {
                    papers.put(new JSONObject().put("subject_name", subject.getString("subject_name"))
                            .put("start_date_in_ad", paper.getString("date") + "*" + paper.getString("time")));
                }
            }
            return SchoolServer.success(papers);
        });
        server.route("/api/exam-get-marks-from-exam-id-and-student-id/", call -> {
            Result result = new Result(data, call.parts[0], call.parts[1]);
            JSONArray values = new JSONArray();
            for (String value : new String[]{result.obtained + "/" + result.full, result.passed ? "Pass" : "Fail",
                    String.valueOf(result.rank()), String.format(Locale.US, "%.2f%%", result.percentage()), grade(result.percentage()),
                    String.format(Locale.US, "%.1f", gradePoint(result.percentage()))}) {
                values.put(new JSONObject().put("value", value));
            }
            return SchoolServer.success(result.subjects).put("result", values).put("show_fields", data.getJSONObject("result_fields"));
        });
        server.route("/api/progress-report-exam", call -> {
            JSONObject student = Accounts.student(data, call.query.get("student_id"));
            boolean isFinal = "yes".equals(call.query.get("is_final"));
            StringBuilder page = new StringBuilder("<html><body><h2>" + (isFinal ? "Final progress report" : "Progress report") + "</h2><p>"
                    + Accounts.fullName(student) + "</p>");
            JSONArray exams = data.getJSONArray("exams");
            for (int i = 0; i < exams.length(); i++) {
                JSONObject exam = exams.getJSONObject(i);
                if (isFinal || exam.getString("id").equals(call.query.get("exam_id"))) {
                    Result result = new Result(data, exam.getString("id"), student.getString("student_id"));
                    page.append("<h3>").append(exam.getString("exam_name")).append("</h3><table>");
                    for (int j = 0; j < result.subjects.length(); j++) {
                        JSONObject subject = result.subjects.getJSONObject(j);
                        page.append("<tr><td>").append(subject.getString("subject_name")).append("</td><td>").append(subject.getString("marks"))
                                .append("/").append(subject.getString("full_marks")).append("</td><td>").append(subject.getString("grade")).append("</td></tr>");
                    }
                    page.append("</table><p>Total: ").append(result.obtained).append("/").append(result.full)
                            .append(String.format(Locale.US, ", %.2f%%, ", result.percentage())).append(result.passed ? "Pass" : "Fail").append("</p>");
                }
            }
            return new SchoolServer.Bytes("text/html; charset=utf-8", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        });
        server.route("/api/get-pdr/", call -> {
            JSONArray rows = new JSONArray();
            JSONArray day = SchoolServer.where(data.getJSONArray("pdr"), "class_id", call.parts[1], "section_id", call.parts[2],
                    "date", date(call.parts[3]).toString());
            for (int i = 0; i < day.length(); i++) {
                JSONObject row = day.getJSONObject(i);
                rows.put(new JSONObject().put("subject_name", subject(data, row.getString("subject_id")).getString("subject_name"))
                        .put("chapter", row.getString("chapter")).put("class_activity", row.getString("class_activity"))
                        .put("learning_achievement", row.getString("learning_achievement")).put("homework", row.getString("homework"))
                        .put("comment", row.getString("comment")));
            }
            return SchoolServer.success(rows);
        });
    }

    static JSONObject subject(JSONObject data, String subjectId) throws JSONException {
        return SchoolServer.where(data.getJSONArray("subjects"), "subject_id", subjectId).getJSONObject(0);
    }

    /** The periods of a class's weekly routine. */
    static List<JSONObject> periods(JSONObject data, String classId, String sectionId) throws JSONException {
        List<JSONObject> periods = new ArrayList<>();
        JSONArray all = data.getJSONArray("routines");
        for (int i = 0; i < all.length(); i++) {
            JSONObject period = all.getJSONObject(i);
            if (period.getString("class_id").equals(classId) && period.getString("section_id").equals(sectionId)) {
                periods.add(period);
            }
        }
        return periods;
    }

    /** An attendance record as the app reads it: [number, status, student id, date]. */
    private static JSONArray row(JSONObject record, int number) throws JSONException {
        return new JSONArray().put(String.valueOf(number)).put(record.getString("status")).put(record.getString("student_id")).put(record.getString("date"));
    }

    /** A date typed as year, month and day, with "-" or "/" between them and no padding needed. */
    static LocalDate date(String text) {
        String[] parts = text.split("[-/]");
        return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    /** The Bikram Sambat month (1 Baisakh to 12 Chaitra) of a date; each starts near the 14th of an AD month. */
    static int bsMonth(LocalDate date) {
        return (date.getMonthValue() - 4 + (date.getDayOfMonth() >= 14 ? 1 : 0) + 23) % 12 + 1;
    }

    private static final String[] GRADES = {"A+", "A", "B+", "B", "C+", "C", "D"};
    private static final int[] GRADE_FLOORS = {90, 80, 70, 60, 50, 40, 20};

    /** The place of a percentage in the grading table; past its end for under 20%. */
    private static int band(double percentage) {
        int band = 0;
        while (band < GRADE_FLOORS.length && percentage < GRADE_FLOORS[band]) {
            band++;
        }
        return band;
    }

    static String grade(double percentage) {
        int band = band(percentage);
        return band < GRADES.length ? GRADES[band] : "E";
    }

    /** 4.0 for A+, 0.4 less for each grade below, and 0.8 for E. */
    static double gradePoint(double percentage) {
        int band = band(percentage);
        return band < GRADES.length ? 4.0 - 0.4 * band : 0.8;
    }

    /** A student's marks in one exam: per subject, in the shape the app reads, and in total. */
    static class Result {

        final JSONArray subjects = new JSONArray();
        final JSONObject data;
        final String examId, studentId;
        int obtained, full;
        boolean passed = true;

        Result(JSONObject data, String examId, String studentId) throws JSONException {
            this.data = data;
            this.examId = examId;
            this.studentId = studentId;
            JSONArray marks = SchoolServer.where(data.getJSONArray("marks"), "exam_id", examId, "student_id", studentId);
            for (int i = 0; i < marks.length(); i++) {
                JSONObject mark = marks.getJSONObject(i);
                JSONObject subject = subject(data, mark.getString("subject_id"));
                int gained = Integer.parseInt(mark.getString("marks")) + Integer.parseInt(mark.getString("practical_marks"));
                int subjectFull = Integer.parseInt(subject.getString("full_marks")) + Integer.parseInt(subject.getString("practical_full_marks"));
                double percentage = 100.0 * gained / subjectFull;
                obtained += gained;
                full += subjectFull;
                passed &= gained >= Integer.parseInt(subject.getString("pass_marks"));
                subjects.put(new JSONObject().put("subject_name", subject.getString("subject_name")).put("pass_marks", subject.getString("pass_marks"))
                        .put("full_marks", String.valueOf(subjectFull)).put("marks", String.valueOf(gained)).put("grade", grade(percentage))
                        .put("grade_point", String.format(Locale.US, "%.1f", gradePoint(percentage))));
            }
        }

        double percentage() {
            return full == 0 ? 0 : 100.0 * obtained / full;
        }

        /** 1 for the best percentage among the students of the same class in this exam. */
        int rank() throws JSONException {
            JSONObject student = Accounts.student(data, studentId);
            JSONArray classmates = SchoolServer.where(data.getJSONArray("students"), "class_id", student.getString("class_id"),
                    "section_id", student.getString("section_id"));
            int rank = 1;
            for (int i = 0; i < classmates.length(); i++) {
                if (new Result(data, examId, classmates.getJSONObject(i).getString("student_id")).percentage() > percentage()) {
                    rank++;
                }
            }
            return rank;
        }
    }
}
