/*
 * Part of the backend stand-in: videos (video/add.do, update.do, list.do, get.do). A video is stored
 * with the session's member as its poster and the member's school; its clicks count the views
 * (get.do), its up the likes stored through infoItems/communalClick.do (column 13, clickType 1).
 * The files come through FileApi's videoUploadOne.do; comments and collections through NewsApi.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VideoApi {
    private static final String[] FIELDS = {"title", "type", "publisher", "introduction", "videos", "status"};

    static void register(Backend b) {
        b.routes.put("/api/video/add.do", c -> {
            Map<String, Object> member = b.find("member", c.session.memberId);
            if (member == null) {
                return Backend.answer(false, "请先登录", null);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", b.newId());
            copy(c, row);
            row.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            row.put("click", 0);
            row.put("poster", AccountApi.shown(member));
            row.put("school", member.get("school"));
            b.table("video").add(row);
            return Backend.answer(true, "保存成功", row.get("id"));
        });
        b.routes.put("/api/video/update.do", c -> {
            Map<String, Object> row = b.find("video", c.param("id"));
            if (row == null) {
                return Backend.answer(false, "视频不存在", "false");
            }
            copy(c, row);
            return Backend.answer(true, "发布成功", "true");
        });
        b.routes.put("/api/video/get.do", c -> {
            Map<String, Object> row = b.find("video", c.param("id"));
            if (row == null) {
                return Backend.answer(false, "视频不存在", null);
            }
            row.put("click", ((Number) row.get("click")).intValue() + 1);
            return Backend.answer(true, "", shown(b, row));
        });
        b.routes.put("/api/video/list.do", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : b.table("video")) {
                String text = row.get("title") + " " + row.get("introduction");
                if (c.param("type").equals(row.get("type")) && text.contains(c.param("keyword"))
                        && (c.param("school_id").isEmpty() || c.param("school_id").equals(NewsApi.idOf(row.get("school"))))) {
                    rows.add(shown(b, row));
                }
            }
            Comparator<Map<String, Object>> newest = Comparator.comparing(r -> String.valueOf(r.get("time")));
            newest = newest.thenComparing(r -> Long.parseLong(String.valueOf(r.get("id")))).reversed();
            String by = c.param("orderBy").equals("click") || c.param("orderBy").equals("up") ? c.param("orderBy") : "";
            if (!by.isEmpty()) {
                rows.sort(Comparator.<Map<String, Object>>comparingInt(r -> -((Number) r.get(by)).intValue()).thenComparing(newest));
            } else {
                rows.sort(newest);
            }
            return Backend.answer(true, "", Backend.page(rows, c, "page", "pagesize"));
        });
    }

    /** The fields the form sends; one not sent stays as it is. */
    private static void copy(Backend.Call c, Map<String, Object> row) {
        for (String f : FIELDS) {
            if (c.params.containsKey(f)) {
                row.put(f, c.param(f));
            }
        }
    }

    /** The video as the app sees it: with its likes counted. */
    private static Map<String, Object> shown(Backend b, Map<String, Object> row) {
        int up = 0;
        for (Map<String, Object> click : b.table("click")) {
            if (String.valueOf(row.get("id")).equals(click.get("messageId")) && "13".equals(click.get("columnId"))
                    && "1".equals(click.get("clickType"))) {
                up++;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>(row);
        m.put("up", up);
        return m;
    }
}
