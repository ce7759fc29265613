// Stand-in backend for local runs and tests, not the real server.
package standin;

import java.util.Map;

/**
 * AuthApi (/auth/): no Authorization header; the single form field "id" is decoded by {@link Codec}.
 * Beans: SimpleBean {code,msg}, LoginBean {code,msg,data:{token}}, SimpleResultBean
 * {code,msg,data:{result}} (+ data.status, which LaunchActivity reads).
 */
final class AuthRoutes implements Routes {

    private static final String MOBILE = "^1\\d{10}$";

    @Override
    public String base() {
        return "/auth/";
    }

    @Override
    public void register(Router r) {
        r.post("code", this::code)
                .post("login", this::login)
                .post("autologin", this::autologin)
                .get("agreement", this::agreement);
    }

    /** POST code, id={"mobile":p} → SimpleBean; the code is printed as "CODE <mobile> <code>". */
    private Object code(Req q) {
        String mobile = mobile(q);
        String code = q.store.issueCode(mobile);
        System.out.println("CODE " + mobile + " " + code);
        System.out.flush();
        return Out.msg("verification code sent");
    }

    /** POST login, id={"mobile":p,"code":c} → LoginBean with a new token. */
    private Object login(Req q) {
        String mobile = mobile(q);
        String code = Codec.decode(q.param("id"), "mobile").getOrDefault("code", "");
        if (!q.store.checkCode(mobile, code.trim())) {
            throw Out.error(1002, "wrong or expired verification code");
        }
        Store.User u = q.store.userForMobile(mobile);
        return Out.ok("login successful", Out.map("token", q.store.rotateToken(u)));
    }

    /** POST autologin, id={"token":t} → SimpleResultBean; status 1 = logged in, 0 = go to login. */
    private Object autologin(Req q) {
        Integer launch = q.store.launchCode();
        if (launch != null) {
            return Out.fail(launch, q.store.launchMsg());
        }
        Map<String, String> id = Codec.decode(q.param("id"), "token");
        boolean valid = q.store.userByToken(id.getOrDefault("token", "").trim()) != null;
        int s = valid ? 1 : 0;
        return Out.ok(valid ? "welcome back" : "please log in", Out.map("result", s, "status", s));
    }

    /** GET agreement?type=1 (user agreement, default) or 2 (privacy) → SimpleBean whose msg is HTML. */
    private Object agreement(Req q) {
        String html = q.store.agreement(String.valueOf(q.intParam("type", 1)));
        if (html == null) {
            throw Out.error(1404, "<html><body><p>No such document.</p></body></html>");
        }
        return Out.msg(html);
    }

    private static String mobile(Req q) {
        String mobile = Codec.decode(q.param("id"), "mobile").getOrDefault("mobile", "").trim();
        if (!mobile.matches(MOBILE)) {
            throw Out.error(1400, "please enter a valid 11-digit mobile number");
        }
        return mobile;
    }
}
