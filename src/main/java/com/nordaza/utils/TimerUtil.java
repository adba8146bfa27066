/*
 * Makes six-digit codes and runs a 60-second countdown on a TextView, which stays disabled until
 * the countdown ends.
 */
package com.nordaza.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Random;

/**
 * 验证码: 生成6位数字, 并在"获取验证码"按钮上倒计时60秒.
 */
public class TimerUtil {

    private TextView textView;

    public TimerUtil(TextView textView) {
        this.textView = textView;
    }

    public static String getNum() {
        // Zero-padded, so 4217 becomes "004217"; the range is 000000 to 999999.
        return String.format("%06d", new Random().nextInt(1000000));
    }

    public void timers() {
        textView.setEnabled(false);
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors the remaining time; for example, 59400 ms shows 59.
                textView.setText(millisUntilFinished / 1000 + "秒后重发");
            }

            @Override
            public void onFinish() {
                textView.setText("获取验证码");
                textView.setEnabled(true);
            }
        }.start();
    }
}
