package com.dtr.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.action.hzzq.sporter.activity.ZxCodeFriendsMessageActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Small replacement for the zxing scanner module's CaptureActivity (a camera scanner), not a
 * scanner: there is no camera here. What the camera would have seen is given to it in the
 * starting intent, either as the scanned text (extra "result") or as a picture file holding the
 * QR code (extra "path"), which zxing core decodes. A user code made by ZxCodeActivity (Base64 of
 * 3DES of a JSON object with info_type "user") opens ZxCodeFriendsMessageActivity for that user;
 * anything else is refused with a toast. Started with neither extra it only shows its hint.
 */
public class CaptureActivity extends Activity {

    public static final String EXTRA_RESULT = "result";
    public static final String EXTRA_PATH = "path";

    // The key ZxCodeActivity encrypts the user code with.
    private static final byte[] USER_CODE_KEY = "REPLACE_WITH_24_BYTE_KEY".getBytes();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView hint = new TextView(this);
        hint.setGravity(Gravity.CENTER);
        hint.setText("将二维码放入框内，即可自动扫描");
        setContentView(hint);

        String result = getIntent().getStringExtra(EXTRA_RESULT);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        if (TextUtils.isEmpty(result) && !TextUtils.isEmpty(path)) {
            result = decodePicture(path);
        }
        if (!TextUtils.isEmpty(result)) {
            handleDecode(result);
        } else if (!TextUtils.isEmpty(path)) {
            Toast.makeText(this, "未发现二维码", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private String decodePicture(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    private void handleDecode(String result) {
        JSONObject jo;
        try {
            byte[] encrypted = java.util.Base64.getMimeDecoder().decode(result);
            Cipher cipher = Cipher.getInstance("DESede");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(USER_CODE_KEY, "DESede"));
            jo = new JSONObject(new String(cipher.doFinal(encrypted), "UTF-8"));
        } catch (Exception e) {
            jo = null;
        }
        if (jo == null || !"user".equals(jo.optString("info_type"))) {
            Toast.makeText(this, "无法识别的二维码", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // The keys ZxCodeFriendsMessageActivity reads; the rest of the user comes from its own
        // request.
        Intent intent = new Intent(this, ZxCodeFriendsMessageActivity.class);
        intent.putExtra("user_id", jo.optString("info_id"));
        intent.putExtra("nickname", jo.optString("user_name"));
        intent.putExtra("user_sex", jo.optString("user_sex"));
        intent.putExtra("user_age", jo.optString("user_age"));
        intent.putExtra("user_height", jo.optString("user_height"));
        intent.putExtra("user_weight", jo.optString("user_weight"));
        intent.putExtra("user_city", jo.optString("user_city"));
        startActivity(intent);
        finish();
    }
}
