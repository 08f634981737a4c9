/*
 * Part of the backend stand-in: the pictures section (beauty/*): campus stars (beauty*) and photos and
 * GIFs (film*). Posts are stored with the session's member and school; a star's vote score and a
 * picture's likes are counted from the votes and likes stored through infoItems/communalClick.do.
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BeautyApi {

    static void register(Backend b) {
        // table, the JSON part its save sends, the click type counted and the field it fills, the fields searched
        String[][] kinds = {{"beauty", "beautyInfo", "3", "voteGrade", "aphorism"}, {"film", "filmInfo", "1", "highClicked", "title"}};
        for (String[] k : kinds) {
            b.routes.put("/api/beauty/" + k[0] + "Save.do", c -> {
                Map<String, Object> author = b.find("member", String.valueOf(c.session.memberId));
                if (author == null) {
                    return Backend.answer(false, "请先登录", "false");
                }
                Map<String, Object> row = NewsApi.GSON.fromJson(c.json(k[1]), LinkedHashMap.class);
                row.put("id", b.newId());
                row.put("type", String.valueOf(row.get("type")));
                row.put("author", AccountApi.shown(author));
                row.put("school", author.get("school"));
                b.table(k[0]).add(row);
                return Backend.answer(true, "发布成功", "true");
            });
            b.routes.put("/api/beauty/" + k[0] + "Info.do", c -> {
                Map<String, Object> row = b.find(k[0], c.param("id"));
                return row == null ? Backend.answer(false, "内容不存在", null) : Backend.answer(true, "", counted(b, row, k));
            });
            b.routes.put("/api/beauty/" + k[0] + "List.do", c -> {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> row : b.table(k[0])) {
                    String text = ((Map<?, ?>) row.get("author")).get("username") + " " + row.get(k[4]);
                    if (row.get("type").equals(c.param("type")) && text.contains(c.param("paramName"))
                            && (c.param("schoolId").isEmpty() || c.param("schoolId").equals(NewsApi.idOf(row.get("school"))))) {
                        rows.add(counted(b, row, k));
                    }
                }
                Comparator<Map<String, Object>> newest = Comparator.comparing(r -> String.valueOf(r.get("publishTime")));
                newest = newest.thenComparing(r -> Long.parseLong(String.valueOf(r.get("id")))).reversed();
                if (!c.param("sortClick").isEmpty()) {
                    newest = Comparator.<Map<String, Object>>comparingInt(r -> -Integer.parseInt((String) r.get(k[3]))).thenComparing(newest);
                }
                rows.sort(newest);
                return Backend.answer(true, "", Backend.page(rows, c, "pageNumber", "pageSize"));
            });
        }
    }

    /** The row with its score: the grades of its votes (stars) or the number of its likes (pictures). */
    private static Map<String, Object> counted(Backend b, Map<String, Object> row, String[] kind) {
        int score = 0;
        for (Map<String, Object> click : b.table("click")) {
            if (click.get("messageId").equals(row.get("id")) && kind[2].equals(click.get("clickType"))) {
                score += kind[2].equals("3") ? Integer.parseInt(String.valueOf(click.get("grade"))) : 1;
            }
        }
        Map<String, Object> shown = new LinkedHashMap<>(row);
        shown.put(kind[3], String.valueOf(score));
        return shown;
    }
}
