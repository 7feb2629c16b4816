/*
 * Stands in for the app's backend setting.php (verification SMS, version, feedback, home
 * backgrounds): a small replacement, test code only. The SMS is not sent: the code is kept and read
 * through Store.smsCode / Store.smsText.
 */
package server;

class SettingHandler implements BackendServer.Endpoint {
    /** the phone number rule the app checks before sending */
    static final String PHONE = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";

    public void handle(Call c) {
        Store db = c.db;
        switch (c.action) {
            case "send_verification_code": {
                String phone = c.p("phonenumber");
                Call.check(phone.matches(PHONE), "手机号格式不正确");
                if (c.p("is_reg").equals("1")) Call.check(db.userByPhone(phone) == null, "该手机号已注册");
                else Call.check(db.userByPhone(phone) != null, "该手机号未注册");
                db.newSmsCode(phone);
                break;
            }
            case "version":
                c.meOrGuest();
                if (db.versionCode != null) {
                    c.add(Call.o("version_code", db.versionCode, "version_information", db.versionInfo,
                            "release_package", db.versionPackage));
                }
                break;
            case "feedback":
                c.meOrGuest();
                Call.check(!c.p("feedback_content").trim().isEmpty(), "请输入反馈内容");
                db.feedback.add(c.p("feedback_content"));
                break;
            case "get_index_focus_bg":
                if (db.focusBg != null) {
                    c.add(Call.o("bg_img1", db.focusBg[0], "bg_img2", db.focusBg[1], "bg_img3", db.focusBg[2], "bg_img4", db.focusBg[3]));
                }
                break;
            default:
                Call.check(false, "未知的actioncode");
        }
    }
}
