/*
 * Part of the backend stand-in: journeys (travel companions): posting (add, then update with its
 * status), lists filtered by from, to, date, transport and school name, details and sign-ups. A
 * sign-up is kept as a click of the session's member (column 20, clickType 5) through the path
 * NewsApi serves, so infoItems/checkExist.do finds it; comments and collections go through NewsApi.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JourneyApi {
    private static final String[] FIELDS = {"from", "to", "time", "transport", "introduction", "status"};

    static void register(Backend b) {
        b.routes.put("/api/journey/add.do", c -> {
            Map<String, Object> poster = b.find("member", c.session.memberId);
            if (poster == null) {
                return Backend.answer(false, "请先登录", null);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", b.newId());
            row.put("poster", AccountApi.shown(poster));
            row.put("postTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            row.put("join", 0);
            fill(row, c);
            b.table("journey").add(row);
            return Backend.answer(true, "发布成功", row.get("id"));
        });
        b.routes.put("/api/journey/update.do", c -> {
            Map<String, Object> row = b.find("journey", c.param("id"));
            if (row == null) {
                return Backend.answer(false, "行程不存在", "false");
            }
            fill(row, c);
            return Backend.answer(true, "发布成功", "true");
        });
        b.routes.put("/api/journey/get.do", c -> {
            Map<String, Object> row = b.find("journey", c.param("id"));
            return row == null ? Backend.answer(false, "行程不存在", null) : Backend.answer(true, "", row);
        });
        b.routes.put("/api/journey/list.do", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : b.table("journey")) {
                Object school = ((Map<?, ?>) row.get("poster")).get("school");
                if (String.valueOf(row.get("from")).contains(c.param("from")) && String.valueOf(row.get("to")).contains(c.param("to"))
                        && (c.param("time").isEmpty() || c.param("time").equals(row.get("time")))
                        && String.valueOf(row.get("transport")).contains(c.param("transport"))
                        && (school == null ? "" : String.valueOf(((Map<?, ?>) school).get("name"))).contains(c.param("school"))) {
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparing((Map<String, Object> r) -> Long.parseLong(String.valueOf(r.get("id")))).reversed());
            return Backend.answer(true, "", Backend.page(rows, c, "page", "pagesize"));
        });
        b.routes.put("/api/journey/increaseJoin.do", c -> {
            Map<String, Object> row = b.find("journey", c.param("id"));
            if (row == null || c.session.memberId == null) {
                return Backend.answer(false, "报名失败", "0");
            }
            c.params.put("messageId", c.params.remove("id"));
            c.params.put("columnId", "20");
            c.params.put("type", "1");
            c.params.put("clickType", "5");
            Map<?, ?> click = (Map<?, ?>) b.routes.get("/api/infoItems/communalClick.do").handle(c);
            if (!"true".equals(click.get("result"))) {
                return Backend.answer(false, "已经报名了", "0");
            }
            row.put("join", ((Number) row.get("join")).intValue() + 1);
            return Backend.answer(true, "报名成功", "1");
        });
    }

    /** The fields sent, as sent. */
    private static void fill(Map<String, Object> row, Backend.Call c) {
        for (String name : FIELDS) {
            if (c.params.containsKey(name)) {
                row.put(name, c.param(name));
            }
        }
    }
}
