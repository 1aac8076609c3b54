/*
 * Collects small helpers used by the account views. These cover text checks, phone masking and
 * live formatting, random digits, a device id kept in SpUtil preferences, view intents for two URI
 * schemes, clipboard copy, a one-shot timer and level icons. Each method stands alone except
 * startView, which both join methods share.
 */
package com.quatatec.enter.Utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quatatec.enter.im.ITimerState;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import toast.ToastUtil;

public class MyUtil {

    public static boolean isEmpty(String text) {
        // Returns true for null, "" and text made only of whitespace.
        return TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim());
    }

    /** 大陆 11 位手机号 */
    public static boolean isMobileNO(String mobile) {
        // Matches eleven digits starting with 1 and then 3 to 9, e.g. "13800000000". Spaces must
        // be removed first, as AccountBdPhone.phone does.
        return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isInChinese(String text) {
        // Returns true when at least one character from the CJK unified ideograph range appears
        // anywhere in the text.
        return text != null && text.matches(".*[\\u4e00-\\u9fa5].*");
    }

    /**
     * Digits may repeat and may start with 0. A length of 0 gives "".
     */
    public static String genRandomNum(int length) {
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(random.nextInt(10));
        }
        return builder.toString();
    }

    public static String getUniqueId(Context context) {
        // Generated once and then stored, so the same 32-character hex id comes back until the
        // preferences are cleared.
        String id = SpUtil.getString(context, "sp_key_device_id");
        if (isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            SpUtil.putString(context, "sp_key_device_id", id);
        }
        return id;
    }

    /** 138****0000 */
    public static String fomartPhoneNumber(String phone) {
        // Null or shorter input is returned unchanged. Otherwise the first 3 and last 4 characters
        // are kept, e.g. "13812345678" becomes "138****5678".
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    /** 输入手机号时按 138 0000 0000 的格式加空格 */
    public static void editTextListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the text with its spaces removed, adding a space before indexes 3 and
                // 7. For example, "13800000000" becomes "138 0000 0000".
                String digits = s.toString().replaceAll(" ", "");
                StringBuilder formatted = new StringBuilder();
                for (int i = 0; i < digits.length(); i++) {
                    if (i == 3 || i == 7) {
                        formatted.append(' ');
                    }
                    formatted.append(digits.charAt(i));
                }
                // setText fires afterTextChanged again. This equality check ends that loop once
                // the text is already formatted. The cursor is then moved to the end.
                if (!formatted.toString().equals(s.toString())) {
                    editText.setText(formatted);
                    editText.setSelection(formatted.length());
                }
            }
        });
    }

    /** 输入框获得焦点时下划线高亮 */
    public static void editFocusListener(EditText editText, final View line) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The line is orange while the field has focus and light grey otherwise.
                line.setBackgroundColor(hasFocus ? Color.parseColor("#FF8F00") : Color.parseColor("#DDDDDD"));
            }
        });
    }

    public static void joinQQ(Activity activity, String qq) {
        startView(activity, "mqqwpa://im/chat?chat_type=wpa&uin=" + qq);
    }

    public static void joinQQGroup(Activity activity, String key) {
        startView(activity, "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key);
    }

    /**
     * Any exception, such as no installed app handling the scheme, shows a toast instead of
     * crashing.
     */
    private static void startView(Activity activity, String uri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Exception e) {
            ToastUtil.show("未安装手机QQ或版本不支持");
        }
    }

    public static void onClickCopy(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever the clipboard held before.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        ToastUtil.show("已复制到剪贴板");
    }

    /** seconds 秒后在后台线程回调 timeOver */
    public static void timerRun(Context context, int seconds, final ITimerState timerState) {
        // Creates a new Timer on each call, and the task cancels it after firing so its thread
        // ends. timeOver runs on that timer thread, not the UI thread. The context argument is not
        // used.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                timerState.timeOver();
            }
        }, seconds * 1000L);
    }

    /** 显示对应等级的内置图标，大小为 width x height */
    public static void vipLevel(Context context, int level, ImageView imageView, int width, int height) {
        // Looks up the drawable named xn_vip_ plus the level, e.g. xn_vip_3. width and height are
        // pixel values written into layout params that must already exist.
        imageView.setImageResource(ResourceUtil.getDrawableId(context, "xn_vip_" + level));
        imageView.getLayoutParams().width = width;
        imageView.getLayoutParams().height = height;
        // Editing the layout params fields in place does not trigger layout on its own, so a new
        // layout is requested.
        imageView.requestLayout();
    }
}
