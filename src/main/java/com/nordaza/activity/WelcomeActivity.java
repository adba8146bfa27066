/*
 * Launch gate: when the inherited uid is non-empty it jumps straight to MainActivity without
 * inflating a layout. Otherwise it shows the welcome image and, 3000 ms later, replaces itself
 * with WelcomeGuideActivity. The back key is swallowed while this screen is up. startAnim is a
 * separate path that scales the entry image and moves to the same guide page when the animation
 * ends.
 */
package com.nordaza.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.nordaza.Base.BaseActivity;
import com.nordaza.MainActivity;
import com.nordaza.R;
import com.nordaza.utils.SharedUtil;

import java.util.Random;

public class WelcomeActivity extends BaseActivity {

    private ImageView iv_entry;
    private static final int ANIM_TIME = 2000;
    private static final float SCALE_END = 1.15F;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isFirstIn = SharedUtil.getBoolean(WelcomeActivity.this, "first_open", true); //是否首次打开
        if (!uid.equals("")) {
            // 使用Intent跳转到- 主页面
            startActivity(new Intent(context, MainActivity.class));
            // finish() takes this gate off the back stack, so going back from MainActivity does
            // not return here.
            finish();
        } else {
            setContentView(R.layout.activity_welcome);
            initView();//初始化
            // 延时3秒后跳转到引导页
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(WelcomeActivity.this, WelcomeGuideActivity.class);
                    startActivity(intent);
                    // finish runs after startActivity so the guide page replaces this one instead
                    // of stacking on top of it.
                    finish();
                }
            }, 3000);

        }
    }

    //进入主界面
    private void startMainActivity() {
        Random random = new Random(SystemClock.elapsedRealtime());

        startAnim();
    }

    //开启动画
    private void startAnim() {
        // Both axes grow from 1.0 to SCALE_END (1.15) together over ANIM_TIME, 2000 ms, so the
        // image ends 15% larger.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv_entry, "scaleX", 1.0F, SCALE_END);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv_entry, "scaleY", 1.0F, SCALE_END);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIM_TIME).play(scaleX).with(scaleY);
        animatorSet.start();

        // Adding the listener after start still takes effect, because the set runs on later frames
        // and has not ended when this line executes.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                startActivity(new Intent(WelcomeActivity.this, WelcomeGuideActivity.class));
                finish();
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes BACK so the user cannot leave before the redirect; other
            // keys get the default handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //初始化控件
    private void initView() {
        iv_entry = (ImageView) findViewById(R.id.iv_entry);
    }

}
