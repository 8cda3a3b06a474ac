/*
 * Holds the app's REST endpoint addresses as public static strings. All but notification_url are
 * built by joining the base hostUrl with a path. A trailing "/" or "?teacher_id=" leaves room for
 * an id or parameter to be appended.
 */
package eton.school.NewZenith.utils;

public class URLS {
    //api base url
     public static String hostUrl = "https://www.school-portal.example/api/";

    /**
     * Each derived field is computed once, when the class initializes, from hostUrl's value at
     * that moment. hostUrl is declared first, so it is set before these joins run. Assigning a new
     * hostUrl later leaves every derived string unchanged.
     */
    public static String calendar_url = hostUrl + "academic-calendar/all";
    public static String login_url = hostUrl + "login";
    public static String library_url = hostUrl + "library/";
    public static String attendanceToday_url = hostUrl + "attendance-today/";
    public static String attendance_url = hostUrl + "attendance/";
    public static String examRoutine_url = hostUrl + "exam-routine-by-class-id-and-section-id-and-exam-id/";
    public static String examResult_url = hostUrl + "exam-get-marks-from-exam-id-and-student-id/";
    public static String assignment_url = hostUrl + "get-assignments/";
    public static String dailyRoutine_url = hostUrl + "daily-routine";
    public static String fees_url = hostUrl + "fee/";
    public static String getMonth_url = hostUrl + "get-current-month-bs";
    public static String vehicle_url = hostUrl + "vehicle-student/";
    public static String vechicle_url_teacher = hostUrl + "vehicle-staff/";
    /**
     * Written as a full literal, not built from hostUrl, and it sits under "/message/" rather than
     * "/api/". Changing hostUrl never affects it.
     */
    public static String notification_url = "https://www.school-portal.example/message/api-get-notices/";
    public static String notificationCount_url = hostUrl + "get-unread-notifications-number/";
    public static String getExamList_url = hostUrl + "get-exam-ids/";
    public static String getNotice_url = hostUrl + "get-notice";
    public static String postNotice_url = hostUrl + "post-notice";
    public static String changePassword_url = hostUrl + "change-password";
    public static String getClassSec_url = hostUrl + "get-class-id-section-id-from-teacher-id/";
    public static String getStudentList_url = hostUrl + "attendance-class/";
    public static String getTeacherList_url = hostUrl + "guardian-to-teachers-message-list/";
    public static String getMessageList_url = hostUrl + "guardian-to-teacher-messages/";
    public static String sendMsg_url = hostUrl + "send-message";
    public static String getGuardianList_url = hostUrl + "get-users-related-to-class/";
    public static String getTeacherConv_url = hostUrl + "get-teacher-conversations/";
    public static String getSubject_url = hostUrl +"exam-marks/get-related-subjects/";
    public static String getStudentListMarks_url =hostUrl + "exam-marks/get-input-marks-form-data/";
    public static String uploadMarks_url = hostUrl + "exam-marks/update-marks";
    public static String getVideoId_url = hostUrl + "frontend/video-gallery";
    public static String getAboutUs_url = hostUrl + "frontend/about-us";
    public static String getDownloads_url = hostUrl + "frontend/general-downloads";
    public static String getSliderImage_url = hostUrl + "frontend/slideshow";
    public static String getUpComingEvents_url =hostUrl + "frontend/recent-upcoming-events";
    /**
     * Resolves to exactly the same address as getNotice_url.
     */
    public static String getGeneralNotice_url = hostUrl + "get-notice";
    public static String getPhotoGallery_url = hostUrl + "frontend/photo-gallery";
    public static String registerDevice_url = hostUrl + "register-imei";
    public static String loginWithScanner_url = hostUrl + "qr-login";

    public static  String getMessageHistory_url= hostUrl + "get-teacher-list/";

    public static String getPDR=hostUrl + "get-pdr/";
    public static String getBillPrint=hostUrl + "get-fee-print-list/";
    public static  String getStatment=hostUrl+"statement-view";
    public static  String getStatmentDetailInvoice=hostUrl+"invoice-statement-view";
    public static String getfeePrint=hostUrl+"fee-print-student-view";
    /**
     * Ends in an open query parameter, so the teacher id goes straight after "=". Appending 7
     * gives ".../api/teacher-related-class-section?teacher_id=7".
     */
    public static String getAssignClass=hostUrl+"teacher-related-class-section?teacher_id=";
    public static String getExamDetail=hostUrl+"exam-details";
    /**
     * Same open "?teacher_id=" form as getAssignClass, completed by appending the id.
     */
    public static String getAsginclassForExam=hostUrl+"teacher-class-section-for-exam?teacher_id=";
    public static String getTeacherRoutine=hostUrl+"daily-routine-from-teacher?teacher_id=";
    /**
     * Has no trailing slash or query, so it is already a complete address.
     */
    public static String getExamReportOfStudent=hostUrl+"progress-report-exam";



}
