/*
 * Part of the backend stand-in: mutual help (questions and offers by category 1-6): posting with
 * pictures, lists by category, search and school, details. Comments and collections go through
 * the paths NewsApi serves.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.util.LinkedHashMap;
import java.util.Map;

public class MutualHelpApi {
    /** The category (type) stays a whole number, as the list compares it as text. */
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    static void register(Backend b) {
        b.routes.put("/api/mutualHelp/mutualHelpList.do", c -> Backend.answer(true, "", NewsApi.list(b, "mutualHelp", c)));
        b.routes.put("/api/mutualHelp/mutualHelpInfo.do", c -> {
            Map<String, Object> row = b.find("mutualHelp", c.param("id"));
            return row == null ? Backend.answer(false, "内容不存在", null) : Backend.answer(true, "", row);
        });
        // stored with the session's member and school
        b.routes.put("/api/mutualHelp/mutualHelpSave.do", c -> {
            Map<String, Object> author = b.find("member", c.session.memberId);
            if (author == null) {
                return Backend.answer(false, "请先登录", "false");
            }
            Map<String, Object> row = GSON.fromJson(c.json("mutualHelpInfo"), LinkedHashMap.class);
            row.put("id", b.newId());
            row.put("author", AccountApi.shown(author));
            row.put("school", author.get("school"));
            b.table("mutualHelp").add(row);
            return Backend.answer(true, "发布成功", "true");
        });
    }
}
