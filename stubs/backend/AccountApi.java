/*
 * Part of the backend stand-in: schools, members, logins (session), profile updates, password reset by a mailed code
 * (the mail goes to the stand-in's log).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountApi {
    private static final Gson GSON = new Gson();

    static void register(Backend b) {
        Map<String, String> codes = new HashMap<>();
        Random random = new Random();
        b.routes.put("/api/school/schoolList.do", c -> Backend.answer(true, "", schools(b)));
        b.routes.put("/api/member/register.do", c -> {
            for (Map<String, Object> m : b.table("member")) {
                if (m.get("username").equals(c.param("username"))) {
                    return Backend.answer(false, "用户名已存在", "0");
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", b.newId());
            m.put("username", c.param("username"));
            m.put("password", c.param("password"));
            m.put("realname", c.param("username"));
            m.put("sex", c.param("sex"));
            m.put("school", school(b, c.param("schoolId")));
            m.put("enrollmentYear", c.param("enrollmentYear"));
            m.put("icon", "/upload");
            b.table("member").add(m);
            return Backend.answer(true, "注册成功", "1");
        });
        b.routes.put("/api/member/login.do", c -> {
            for (Map<String, Object> m : b.table("member")) {
                if (m.get("username").equals(c.param("username")) && c.param("password").equals(m.get("password"))) {
                    c.session.memberId = (String) m.get("id");
                    return Backend.answer(true, "登录成功", shown(m));
                }
            }
            return Backend.answer(false, "用户名或密码错误", null);
        });
        b.routes.put("/api/member/get.do", c -> {
            Map<String, Object> m = b.find("member", c.param("id"));
            return m == null ? Backend.answer(false, "用户不存在", null) : Backend.answer(true, "", shown(m));
        });
        // the session's member; a field sent empty stays as it is
        b.routes.put("/api/member/update.do", c -> {
            Map<String, Object> m = b.find("member", c.session.memberId);
            if (m == null) {
                return Backend.answer(false, "请先登录", "false");
            }
            for (String f : new String[]{"realname", "email", "icon", "schoolId", "enrollmentYear", "major", "birthday", "sex"}) {
                if (!c.param(f).isEmpty()) {
                    m.put(f.equals("schoolId") ? "school" : f, f.equals("schoolId") ? school(b, c.param(f)) : c.param(f));
                }
            }
            return Backend.answer(true, "修改成功", "true");
        });
        b.routes.put("/api/member/sendValidate.do", c -> {
            if (byEmail(b, c.param("email")) == null) {
                return Backend.answer(false, "该邮箱未注册", "false");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            codes.put(c.param("email"), code);
            b.log("mail to " + c.param("email") + ": validate code " + code);
            return Backend.answer(true, "验证码已发送到您的邮箱", "true");
        });
        b.routes.put("/api/member/changePassword.do", c -> {
            Map<String, Object> m = byEmail(b, c.param("email"));
            if (m == null || !c.param("validateCode").equals(codes.get(c.param("email")))) {
                return Backend.answer(false, "验证码错误", "false");
            }
            codes.remove(c.param("email"));
            m.put("password", c.param("password"));
            return Backend.answer(true, "密码修改成功", "true");
        });
    }

    /** The member as the app sees it: every field but the password. */
    public static Map<String, Object> shown(Map<String, Object> member) {
        Map<String, Object> m = new LinkedHashMap<>(member);
        m.remove("password");
        return m;
    }

    /** The school of the data file with this id (with its city), or null. */
    public static Object school(Backend b, String id) throws Exception {
        for (Object s : schools(b)) {
            if (id.equals(((Map<?, ?>) s).get("id"))) {
                return s;
            }
        }
        return null;
    }

    private static List<?> schools(Backend b) throws Exception {
        JsonElement data = b.data("schools.json");
        return GSON.fromJson(data, ArrayList.class);
    }

    /** The member with this e-mail; a user name that is an address counts as the account's e-mail. */
    private static Map<String, Object> byEmail(Backend b, String email) {
        for (Map<String, Object> m : b.table("member")) {
            if (!email.isEmpty() && (email.equals(m.get("email")) || email.equals(m.get("username")))) {
                return m;
            }
        }
        return null;
    }
}
