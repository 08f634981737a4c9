/*
 * Part of the backend stand-in: the column tree and banner ads (data files), campus news, hot topics
 * and notices (lists, details, posting), comments, likes/votes/sign-ups and collections.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NewsApi {
    /** Whole numbers sent (lowClicked, audited) stay whole, as the app compares them as text. */
    static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    /** Each kind of item (its paths and table) and the JSON part its save sends. */
    private static final String[][] KINDS = {{"news", "newsInfo"}, {"hotArgument", "hotArgumentInfo"}, {"notice", "noticeInfo"}};

    static void register(Backend b) {
        b.routes.put("/api/column/list.do", c -> Backend.answer(true, "", byField(b, "columns.json", "parentId", c.param("parentId"))));
        b.routes.put("/api/adColumn/list.do", c -> Backend.answer(true, "", byField(b, "ads.json", "columnId", c.param("columnId"))));
        for (String[] kind : KINDS) {
            String table = kind[0];
            b.routes.put("/api/news/" + kind[0] + "List.do", c -> Backend.answer(true, "", list(b, table, c)));
            b.routes.put("/api/news/" + kind[0] + "Info.do", c -> {
                Map<String, Object> row = b.find(table, c.param("id"));
                if (row == null) {
                    return Backend.answer(false, "内容不存在", null);
                }
                row.put("clicked", ((Number) row.get("clicked")).intValue() + 1);
                return Backend.answer(true, "", row);
            });
            b.routes.put("/api/news/" + kind[0] + "Save.do", c -> {
                Map<String, Object> row = GSON.fromJson(c.json(kind[1]), LinkedHashMap.class);
                Map<String, Object> author = b.find("member", idOf(row.get("author")));
                row.put("id", b.newId());
                row.put("author", author == null ? null : AccountApi.shown(author));
                row.put("school", AccountApi.school(b, idOf(row.get("school"))));
                row.put("clicked", 0);
                b.table(table).add(row);
                return Backend.answer(true, "发布成功", "true");
            });
        }
        b.routes.put("/api/comment/save.do", c -> {
            Map<String, Object> row = GSON.fromJson(c.json("commentInfo"), LinkedHashMap.class);
            Map<String, Object> user = b.find("member", idOf(row.get("publishUser")));
            if (user == null) {
                return Backend.answer(false, "请先登录", "false");
            }
            row.put("id", b.newId());
            row.put("publishUser", AccountApi.shown(user));
            b.table("comment").add(row);
            return Backend.answer(true, "发布成功", "true");
        });
        b.routes.put("/api/comment/list.do", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : b.table("comment")) {
                if (c.param("messageId").equals(row.get("messageId")) && c.param("columnId").equals(idOf(row.get("column")))) {
                    rows.add(row);
                }
            }
            return Backend.answer(true, "", rows);
        });
        b.routes.put("/api/infoItems/communalClick.do", c -> {
            if (click(b, c) != null) {
                return Backend.answer(false, "您已经操作过了", "false");
            }
            Map<String, Object> row = new LinkedHashMap<>(c.params);
            row.put("memberUserId", member(c));
            b.table("click").add(row);
            return Backend.answer(true, "操作成功", "true");
        });
        b.routes.put("/api/infoItems/checkExist.do", c -> Backend.answer(true, "", String.valueOf(click(b, c) != null)));
        b.routes.put("/api/collection/add.do", c -> {
            if (c.session.memberId == null) {
                return Backend.answer(false, "请先登录", "false");
            }
            if (collected(b, c) != null) {
                return Backend.answer(false, "请不要重复收藏", "false");
            }
            Map<String, Object> row = new LinkedHashMap<>(c.params);
            row.put("id", b.newId());
            row.put("memberId", c.session.memberId);
            b.table("collection").add(row);
            return Backend.answer(true, "收藏成功", "true");
        });
        b.routes.put("/api/collection/exist.do", c -> Backend.answer(true, "", String.valueOf(collected(b, c) != null)));
    }

    /** The rows of a data file whose field has this value. */
    private static List<Object> byField(Backend b, String file, String field, String value) throws Exception {
        List<Object> rows = new ArrayList<>();
        for (Object row : GSON.fromJson(b.data(file), List.class)) {
            if (value.equals(((Map<?, ?>) row).get(field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** One page of a kind's rows: searched by paramName, filtered by schoolId (and type, if sent), sorted as asked. */
    static Map<String, Object> list(Backend b, String table, Backend.Call c) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : b.table(table)) {
            String text = row.get("title") + " " + row.get("content");
            if (text.contains(c.param("paramName")) && (c.param("type").isEmpty() || c.param("type").equals(String.valueOf(row.get("type"))))
                    && (c.param("schoolId").isEmpty() || c.param("schoolId").equals(idOf(row.get("school"))))) {
                rows.add(row);
            }
        }
        Comparator<Map<String, Object>> newest = Comparator.comparing(r -> String.valueOf(r.get("publishTime")));
        newest = newest.thenComparing(r -> Long.parseLong(String.valueOf(r.get("id")))).reversed();
        Comparator<Map<String, Object>> clicked = Comparator.comparing(r -> -((Number) r.get("clicked")).intValue());
        if (!c.param("sortSchool").isEmpty()) {
            rows.sort(Comparator.<Map<String, Object>, String>comparing(r -> idOf(r.get("school"))).thenComparing(newest));
        } else if (!c.param("sortNum").isEmpty() || c.param("sortDate").isEmpty() && "true".equals(c.param("sortClicked"))) {
            rows.sort(clicked.thenComparing(newest));
        } else {
            rows.sort(newest);
        }
        return Backend.page(rows, c, "pageNumber", "pageSize");
    }

    private static Map<String, Object> click(Backend b, Backend.Call c) {
        for (Map<String, Object> row : b.table("click")) {
            if (row.get("memberUserId").equals(member(c)) && row.get("messageId").equals(c.param("messageId"))
                    && row.get("columnId").equals(c.param("columnId")) && row.get("type").equals(c.param("type"))) {
                return row;
            }
        }
        return null;
    }

    /** The member a click is for: the id sent, else the session's. */
    static String member(Backend.Call c) {
        return c.param("memberUserId").isEmpty() ? String.valueOf(c.session.memberId) : c.param("memberUserId");
    }

    private static Map<String, Object> collected(Backend b, Backend.Call c) {
        for (Map<String, Object> row : b.table("collection")) {
            if (row.get("memberId").equals(c.session.memberId) && row.get("infoId").equals(c.param("infoId"))) {
                return row;
            }
        }
        return null;
    }

    static String idOf(Object ref) {
        return ref instanceof Map ? String.valueOf(((Map<?, ?>) ref).get("id")) : "";
    }
}
