/*
 * Part of the backend stand-in: feedback reports (stored with every parameter sent and the session
 * member, listed newest first, searched by keyword in title and content, paged; self=1 lists the
 * session member's own) and the help entries an administrator would enter (data/help.json).
 */
package backend;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportApi {

    static void register(Backend b) {
        b.routes.put("/api/report/add.do", c -> {
            Map<String, Object> r = new LinkedHashMap<>(c.params);
            r.put("id", b.newId());
            r.put("memberId", c.session.memberId);
            r.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            b.table("report").add(r);
            return Backend.answer(true, "提交成功，感谢您的反馈", "true");
        });
        b.routes.put("/api/report/list.do", c -> {
            String keyword = c.param("keyword");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : b.table("report")) {
                boolean mine = !"1".equals(c.param("self")) || c.session.memberId != null && c.session.memberId.equals(r.get("memberId"));
                if (mine && (String.valueOf(r.get("title")).contains(keyword) || String.valueOf(r.get("content")).contains(keyword))) {
                    rows.add(r);
                }
            }
            Collections.reverse(rows);
            return Backend.answer(true, "", Backend.page(rows, c, "page", "pagesize"));
        });
        b.routes.put("/api/help/get.do", c -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("Rows", new Gson().fromJson(b.data("help.json"), List.class));
            return Backend.answer(true, "", m);
        });
    }
}
