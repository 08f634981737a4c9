/*
 * Part of the backend stand-in: the session member's own posts of every section (publish/list.do, by
 * module and status: "0" published, "2" drafts), read from the tables the sections' classes store, and
 * the member's favourites (collection/list.do, by module), the rows NewsApi's collection/add.do stores.
 * Both newest first, paged by page and pagesize.
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PublishApi {
    /**
     * Each section's table: its module, the field naming its poster, its column (cat; by type 1, 2 where
     * two are given), and the fields shown as title (a journey's is from->to), introduction and icon (the
     * first of a list).
     */
    private static final String[][] TABLES = {
            {"video", "video", "poster", "13", "title", "introduction", "videos"},
            {"news", "news", "author", "3", "title", "content", "images"},
            {"hotArgument", "news", "author", "2", "title", "content", "images"},
            {"notice", "news", "author", "4", "title", "content", "images"},
            {"beauty", "pictures", "author", "7 8", "aphorism", "grade", "grilIco"},
            {"film", "pictures", "author", "9 15", "title", "", "images"},
            {"literat", "literatArt", "author", "19", "title", "content", ""},
            {"joke", "literatArt", "author", "18", "title", "content", ""},
            {"mutualHelp", "mutualHelp", "author", "16", "title", "content", "images"},
            {"thought", "thought", "poster", "21", "title", "content", ""},
            {"journey", "journey", "poster", "20", "from", "introduction", ""}};

    static void register(Backend b) {
        b.routes.put("/api/publish/list.do", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (String[] t : TABLES) {
                for (Map<String, Object> row : b.table(t[0])) {
                    if (NewsApi.idOf(row.get(t[2])).equals(c.session.memberId) && c.param("status").equals(status(row))
                            && (c.param("module").isEmpty() || c.param("module").equals(t[1]))) {
                        rows.add(shown(row, t));
                    }
                }
            }
            return Backend.answer(true, "", Backend.page(newest(rows), c, "page", "pagesize"));
        });
        b.routes.put("/api/collection/list.do", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : b.table("collection")) {
                if (row.get("memberId").equals(c.session.memberId) && (c.param("module").isEmpty() || c.param("module").equals(row.get("module")))) {
                    rows.add(row);
                }
            }
            return Backend.answer(true, "", Backend.page(newest(rows), c, "page", "pagesize"));
        });
    }

    /** "2" for a post its screen saved as a draft (status or audited 2), else "0". */
    private static String status(Map<String, Object> row) {
        return "2".equals(String.valueOf(row.containsKey("status") ? row.get("status") : row.get("audited"))) ? "2" : "0";
    }

    /** The post as a row of the list: id, module, cat, icon, title and introduction. */
    private static Map<String, Object> shown(Map<String, Object> row, String[] t) {
        String[] cats = t[3].split(" ");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", row.get("id"));
        m.put("module", t[1]);
        m.put("cat", cats.length == 1 ? cats[0] : cats[Integer.parseInt(String.valueOf(row.get("type"))) - 1]);
        m.put("icon", String.valueOf(row.getOrDefault(t[6], "")).split(",")[0]);
        m.put("title", row.containsKey("from") ? row.get("from") + "->" + row.get("to") : row.get(t[4]));
        m.put("introduction", row.getOrDefault(t[5], ""));
        return m;
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparing(r -> -Long.parseLong(String.valueOf(r.get("id")))));
        return rows;
    }
}
