/*
 * Part of the backend stand-in: the relay that the chat stand-in (stubs/com/easemob) delivers
 * messages through; the app itself never calls these paths. Each message gets a number (seq) in
 * the order it arrived.
 */
package backend;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatApi {
    private static final Gson GSON = new Gson();

    static void register(Backend b) {
        b.routes.put("/api/chat/send.do", c -> {
            if (b.find("member", c.param("to")) == null) {
                return Backend.answer(false, "用户不存在", null);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("seq", Integer.parseInt(b.newId()));
            for (String name : new String[] {"msgid", "from", "to", "type"}) {
                m.put(name, c.param(name));
            }
            if (c.params.containsKey("text")) {
                m.put("text", c.param("text"));
            }
            m.put("time", Long.parseLong(c.param("time")));
            m.put("attrs", GSON.fromJson(c.param("attrs"), Map.class));
            b.table("chat").add(m);
            return Backend.answer(true, "", m.get("seq"));
        });
        // every message from or to the member numbered after `after`
        b.routes.put("/api/chat/list.do", c -> {
            int after = Integer.parseInt(c.param("after"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> m : b.table("chat")) {
                if ((Integer) m.get("seq") > after && (c.param("user").equals(m.get("to")) || c.param("user").equals(m.get("from")))) {
                    rows.add(m);
                }
            }
            return Backend.answer(true, "", rows);
        });
    }
}
