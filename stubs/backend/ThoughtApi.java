/*
 * Part of the backend stand-in: thoughts (心里话). The session's member is the poster: add.do stores a
 * thought and answers its id, update.do (by its poster) changes it, status "0" publishes it. The list
 * holds the published ones; likes are the clicks NewsApi stores for column 21, counted into "up".
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ThoughtApi {

    static void register(Backend b) {
        b.routes.put("/api/thought/add.do", c -> {
            Map<String, Object> member = b.find("member", c.session.memberId);
            if (member == null) {
                return Backend.answer(false, "请先登录", "");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", b.newId());
            row.put("poster", AccountApi.shown(member));
            row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            fill(row, c);
            b.table("thought").add(row);
            return Backend.answer(true, "保存成功", row.get("id"));
        });
        b.routes.put("/api/thought/update.do", c -> {
            Map<String, Object> row = b.find("thought", c.param("id"));
            if (row == null || !NewsApi.idOf(row.get("poster")).equals(c.session.memberId)) {
                return Backend.answer(false, "无权修改", "false");
            }
            fill(row, c);
            return Backend.answer(true, "0".equals(row.get("status")) ? "发布成功" : "保存成功", "true");
        });
        b.routes.put("/api/thought/get.do", c -> {
            Map<String, Object> row = b.find("thought", c.param("id"));
            return row == null ? Backend.answer(false, "内容不存在", null) : Backend.answer(true, "", counted(b, row));
        });
        // one page of the published thoughts of a type, searched by keyword, of one school; newest first
        b.routes.put("/api/thought/list.do", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : b.table("thought")) {
                Object school = ((Map<?, ?>) row.get("poster")).get("school");
                if ("0".equals(row.get("status")) && (c.param("type").isEmpty() || c.param("type").equals(row.get("type")))
                        && (row.get("title") + " " + row.get("content")).contains(c.param("keyword"))
                        && (c.param("school_id").isEmpty() || c.param("school_id").equals(NewsApi.idOf(school)))) {
                    rows.add(counted(b, row));
                }
            }
            rows.sort(LiteratureApi.newest("time"));
            return Backend.answer(true, "", Backend.page(rows, c, "page", "pagesize"));
        });
    }

    /** Takes the fields sent. */
    private static void fill(Map<String, Object> row, Backend.Call c) {
        for (String f : new String[]{"title", "type", "anonymous", "content", "status"}) {
            if (c.params.containsKey(f)) {
                row.put(f, c.param(f));
            }
        }
    }

    /** A copy of the thought with its likes counted. */
    private static Map<String, Object> counted(Backend b, Map<String, Object> row) {
        Map<String, Object> copy = new LinkedHashMap<>(row);
        copy.put("up", LiteratureApi.clicks(b, "21", row, "1"));
        return copy;
    }
}
