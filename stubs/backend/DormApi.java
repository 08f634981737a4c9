/*
 * Part of the backend stand-in: dorms. A dorm is saved with the session's member as its creator and
 * first member and with that member's school; lists (newest first) page, search and filter what is
 * stored; members join.
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DormApi {

    static void register(Backend b) {
        b.routes.put("/api/dorm/save.do", c -> {
            Map<String, Object> member = b.find("member", c.session.memberId);
            if (member == null) {
                return Backend.answer(false, "请先登录", "false");
            }
            Map<String, Object> row = NewsApi.GSON.fromJson(c.json("dormInfo"), LinkedHashMap.class);
            row.put("id", b.newId());
            row.put("memberUser", AccountApi.shown(member));
            row.put("school", member.get("school"));
            row.put("dormPersonnel", new ArrayList<>(List.of(personnel(member))));
            b.table("dorm").add(row);
            return Backend.answer(true, "创建成功", "true");
        });
        // parmName searches name and address, schoolId keeps one school's
        b.routes.put("/api/dorm/list.do", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : b.table("dorm")) {
                if ((row.get("dormName") + " " + row.get("dormAddress")).contains(c.param("parmName"))
                        && (c.param("schoolId").isEmpty() || c.param("schoolId").equals(NewsApi.idOf(row.get("school"))))) {
                    Map<String, Object> shown = new LinkedHashMap<>(row);
                    shown.remove("dormPersonnel");
                    rows.add(shown);
                }
            }
            return Backend.answer(true, "", Backend.page(newest(rows), c, "pageNumber", "pageSize"));
        });
        b.routes.put("/api/dorm/oneselfList.do", c -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : b.table("dorm")) {
                if (c.param("memberUserId").equals(NewsApi.idOf(row.get("memberUser")))) {
                    rows.add(row);
                }
            }
            return Backend.answer(true, "", newest(rows));
        });
        b.routes.put("/api/dorm/info.do", c -> {
            Map<String, Object> row = b.find("dorm", c.param("id"));
            return row == null ? Backend.answer(false, "宿舍不存在", null) : Backend.answer(true, "", row);
        });
        b.routes.put("/api/dorm/addMemberUserToDorm.do", c -> {
            Map<String, Object> row = b.find("dorm", c.param("dormId"));
            Map<String, Object> member = b.find("member", NewsApi.member(c));
            if (row == null || member == null) {
                return Backend.answer(false, row == null ? "宿舍不存在" : "请先登录", "false");
            }
            List<Map<String, Object>> personnel = (List<Map<String, Object>>) row.get("dormPersonnel");
            for (Map<String, Object> p : personnel) {
                if (member.get("id").equals(NewsApi.idOf(p.get("memberUser")))) {
                    return Backend.answer(false, "您已经是该宿舍成员", "false");
                }
            }
            personnel.add(personnel(member));
            return Backend.answer(true, "加入成功", "true");
        });
    }

    private static List<Map<String, Object>> newest(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparing(r -> -Long.parseLong(String.valueOf(r.get("id")))));
        return rows;
    }

    private static Map<String, Object> personnel(Map<String, Object> member) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("memberUser", AccountApi.shown(member));
        return p;
    }
}
