/*
 * Part of the backend stand-in: jokes and campus literature (lists, a piece's details, posting). What is
 * posted is stored with the session's member as its author and that member's school; drafts (audited 2)
 * are kept out of the lists. Votes and likes are the clicks NewsApi stores (column 18 jokes, 19
 * literature), counted into highClicked (clickType 1) and lowClicked (clickType 2).
 */
package backend;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LiteratureApi {

    static void register(Backend b) {
        b.routes.put("/api/literatArt/jokeSave.do", c -> save(b, "joke", c.json("jokeInfo"), c));
        b.routes.put("/api/literatArt/literatSave.do", c -> save(b, "literat", c.json("literatInfo"), c));
        b.routes.put("/api/literatArt/jokeList.do", c -> Backend.answer(true, "", list(b, "joke", "18", c)));
        b.routes.put("/api/literatArt/literatList.do", c -> Backend.answer(true, "", list(b, "literat", "19", c)));
        b.routes.put("/api/literatArt/literatInfo.do", c -> {
            Map<String, Object> row = b.find("literat", c.param("id"));
            return row == null ? Backend.answer(false, "内容不存在", null) : Backend.answer(true, "", counted(b, "19", row));
        });
    }

    private static Map<String, Object> save(Backend b, String table, JsonElement json, Backend.Call c) {
        Map<String, Object> member = b.find("member", c.session.memberId);
        if (member == null) {
            return Backend.answer(false, "请先登录", "false");
        }
        Map<String, Object> row = NewsApi.GSON.fromJson(json, LinkedHashMap.class);
        row.put("id", b.newId());
        row.put("author", AccountApi.shown(member));
        row.put("school", member.get("school"));
        b.table(table).add(row);
        return Backend.answer(true, published(row) ? "发布成功" : "已存为草稿", "true");
    }

    private static boolean published(Map<String, Object> row) {
        return "0".equals(String.valueOf(row.get("audited")));
    }

    /** One page of the published pieces: of a type, searched by paramName, of one school; newest or most liked first. */
    private static Map<String, Object> list(Backend b, String table, String column, Backend.Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : b.table(table)) {
            if (published(row) && (c.param("type").isEmpty() || c.param("type").equals(String.valueOf(row.get("type"))))
                    && (row.get("title") + " " + row.get("content")).contains(c.param("paramName"))
                    && (c.param("schoolId").isEmpty() || c.param("schoolId").equals(NewsApi.idOf(row.get("school"))))) {
                rows.add(counted(b, column, row));
            }
        }
        Comparator<Map<String, Object>> order = newest("publishTime");
        if (!c.param("sortClick").isEmpty()) {
            order = Comparator.<Map<String, Object>>comparingInt(r -> -Integer.parseInt((String) r.get("highClicked"))).thenComparing(order);
        }
        rows.sort(order);
        return Backend.page(rows, c, "pageNumber", "pageSize");
    }

    /** Newest first: by the date field, then the latest stored. */
    static Comparator<Map<String, Object>> newest(String dateField) {
        Comparator<Map<String, Object>> byDate = Comparator.comparing(r -> String.valueOf(r.get(dateField)));
        return byDate.thenComparing(r -> Long.parseLong(String.valueOf(r.get("id")))).reversed();
    }

    /** A copy of the row with its up and down votes counted. */
    private static Map<String, Object> counted(Backend b, String column, Map<String, Object> row) {
        Map<String, Object> copy = new LinkedHashMap<>(row);
        copy.put("highClicked", clicks(b, column, row, "1"));
        copy.put("lowClicked", clicks(b, column, row, "2"));
        return copy;
    }

    /** How many clicks of this kind the row has in its column, as text. */
    static String clicks(Backend b, String column, Map<String, Object> row, String clickType) {
        int n = 0;
        for (Map<String, Object> click : b.table("click")) {
            if (column.equals(click.get("columnId")) && row.get("id").equals(click.get("messageId")) && clickType.equals(click.get("clickType"))) {
                n++;
            }
        }
        return String.valueOf(n);
    }
}
