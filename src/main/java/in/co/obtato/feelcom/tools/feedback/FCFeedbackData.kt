/*
 * Holds reassignable shared feedback settings: a subject text and the endpoint for posts.
 */
package `in`.co.obtato.feelcom.tools.feedback

object FCFeedbackData {
    var commentSubject = "Pulley Calculator"
    var emailAPI = "https://www.feedback-service.example/api/email/app_feedback_email.php"
}
