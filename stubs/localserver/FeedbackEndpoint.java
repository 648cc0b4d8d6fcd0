// Part of the local replacement server (see LocalServer): stands in for the feedback mailer,
// POST https://www.feedback-server.example/indian_railway/send_mail.php (form: title, name, email_phn, msg).
package localserver;

import org.json.JSONObject;

/**
 * Takes a feedback message when name, contact and message are all given: {"error":false,"message":...}
 * naming the sender; else {"error":true,"message":...} naming the first empty field. Not a POST: 405.
 */
final class FeedbackEndpoint implements Endpoint {

    @Override
    public Reply answer(Request request) throws Exception {
        if (!request.method.equals("POST")) return Reply.error(405, "Use POST");
        for (String field : new String[] {"name", "email_phn", "msg"}) {
            String value = request.param(field);
            if (value == null || value.isEmpty()) {
                return Reply.json(new JSONObject().put("error", true).put("message", "Missing " + field));
            }
        }
        String title = request.param("title");
        return Reply.json(new JSONObject().put("error", false).put("message",
                "Thank you " + request.param("name") + ", your " + (title == null || title.isEmpty() ? "message" : title) + " was received"));
    }
}
