// Part of the local replacement server (see LocalServer): stands in for the link list,
// GET https://www.trainappsinfo.example/indian_railway/link.json.
package localserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * {"link":[{...}]}: the service links and auth header of node link/0 of the Firebase stand-in's store
 * (firebase-database.json on the class path, kept in stubs/), read on each request.
 */
final class LinkEndpoint implements Endpoint {

    @Override
    public Reply answer(Request request) throws Exception {
        try (InputStream in = LinkEndpoint.class.getClassLoader().getResourceAsStream("firebase-database.json")) {
            if (in == null) return Reply.error(500, "firebase-database.json is not on the class path");
            JSONObject links = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("link").getJSONObject("0");
            return Reply.json(new JSONObject().put("link", new JSONArray().put(links)));
        }
    }
}
