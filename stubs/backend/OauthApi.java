/*
 * Part of the backend stand-in: third-party sign-in. A member is known by the platform's user id
 * and the sign-in type; signing in starts the session.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

public class OauthApi {

    static void register(Backend b) {
        b.routes.put("/api/member/oauth2Register.do", c -> {
            if (byUid(b, c) != null) {
                return Backend.answer(true, "该账号已注册", "2");
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", b.newId());
            m.put("username", "");
            m.put("uid", c.param("uid"));
            m.put("oauthType", c.param("oauthType"));
            m.put("realname", "");
            m.put("sex", c.param("sex"));
            m.put("school", null);
            m.put("enrollmentYear", "");
            m.put("icon", "/upload");
            b.table("member").add(m);
            return Backend.answer(true, "注册成功", "1");
        });
        b.routes.put("/api/member/oauth2Login.do", c -> {
            Map<String, Object> m = byUid(b, c);
            if (m == null) {
                return Backend.answer(false, "用户不存在", null);
            }
            c.session.memberId = (String) m.get("id");
            return Backend.answer(true, "登录成功", AccountApi.shown(m));
        });
    }

    private static Map<String, Object> byUid(Backend b, Backend.Call c) {
        for (Map<String, Object> m : b.table("member")) {
            if (c.param("uid").equals(m.get("uid")) && c.param("oauthType").equals(m.get("oauthType"))) {
                return m;
            }
        }
        return null;
    }
}
