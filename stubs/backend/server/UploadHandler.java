/*
 * Stands in for the app's backend upload.php (Qiniu upload tokens and the upload callback): a small
 * replacement, test code only. BackendServer plays the Qiniu upload host and runs the callback here.
 */
package server;

import java.util.Arrays;
import java.util.Base64;
import org.json.JSONException;
import org.json.JSONObject;

class UploadHandler implements BackendServer.Endpoint {
    public void handle(Call c) throws JSONException {
        Store db = c.db;
        Store.User me = c.me();
        switch (c.action) {
            case "img_get_upload_token_qiniu": {
                long deadline = System.currentTimeMillis() / 1000 + 3600;
                // the upload policy: the callback gets the x: variables and the key, as form fields
                JSONObject policy = Call.o("scope", "sportsapp",
                        "callbackUrl", "http://" + BackendServer.API_HOST + "/v2.1/upload.php",
                        "callbackBody", "actioncode=$(x:actioncode)&user_guid=$(x:user_guid)&target=$(x:target)"
                                + "&target_id=$(x:target_id)&img=$(x:img)&img_index_id=$(x:img_index_id)"
                                + "&timestamp=$(x:timestamp)&token=$(x:token)&key=$(key)");
                policy.put("deadline", deadline);
                Base64.Encoder b64 = Base64.getUrlEncoder();
                // Qiniu signs the URL-safe Base64 policy with HMAC-SHA1 under a secret key; this
                // stub instead puts a Base64 MD5 of the plain policy there, with no key.
                String token = "sportsapp:" + b64.encodeToString(Sign.md5(policy.toString()).getBytes(Sign.UTF8)) + ":"
                        + b64.encodeToString(policy.toString().getBytes(Sign.UTF8));
                db.uploadTokens.put(token, deadline);
                c.add(Call.o("uploadToken", token));
                break;
            }
            case "img_upload_callback_qiniu": {
                Call.check(c.file != null && c.file.length > 0, "没有上传文件");
                String target = c.p("target"), folder = target.replaceFirst("^private_", "");
                Call.check(!target.startsWith("private_") || Arrays.asList(MineHandler.FOLDERS).contains(folder), "未知的上传目标");
                // the ID card folder holds its two sides, as the app's grid does
                int sides = 0;
                for (Store.Image i : db.images) if (i.owner.equals(me.guid) && i.type.equals("idcard")) sides++;
                Call.check(!folder.equals("idcard") || sides < 2, "身份证照片最多两张");
                String url = Store.IMG_URL + (c.p("key").isEmpty() ? "upload/" + db.id() : c.p("key"));
                boolean png = c.file.length > 3 && c.file[1] == 'P' && c.file[2] == 'N' && c.file[3] == 'G';
                db.putFile(url, png ? "image/png" : "image/jpeg", c.file);
                // a personal folder picture is listed by mine_private; other targets are only stored
                c.add(Call.o("img_id", target.startsWith("private_") ? db.addImage(me, folder, url).id : db.id(), "img_url", url));
                break;
            }
            default:
                Call.check(false, "未知的actioncode");
        }
    }
}
