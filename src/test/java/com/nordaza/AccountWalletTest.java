/*
 * Robolectric tests for the wallet screens against the test server. The first test shows a
 * recharge refused until PayTask's static paid flag is set, then tops the balance up through
 * server commands. It pages through the detail list with a pull and withdraws part of the balance,
 * checking the remaining money on the server. The second test walks the withdrawal form through
 * its checks, one missing field at a time, for the Alipay, WeChat and bank card channels. No money
 * moves in the second test.
 */
package com.nordaza;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.nordaza.activity.Detail_money_Activity;
import com.nordaza.activity.Mymoney_Activity;
import com.nordaza.activity.Recharge_Activity;
import com.nordaza.activity.Rule_Activity;
import com.nordaza.activity.Withdrawal_Activity;
import com.xfb.user.custom.view.pulltofresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.nordaza.AccountSteps.cmd;
import static com.nordaza.AccountSteps.open;
import static com.nordaza.AccountSteps.text;
import static com.nordaza.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet: recharge through the billing stand-in, balance, paged details, withdrawal and its checks. */
@RunWith(RobolectricTestRunner.class)
public class AccountWalletTest {

    @Test
    public void rechargeShowBalanceAndDetailsThenWithdraw() {
        TestSupport.server();
        String uid = TestSupport.newUser("13700000011", "secret1");
        Recharge_Activity recharge = Robolectric.buildActivity(Recharge_Activity.class).setup().get();
        type(recharge, R.id.et_recharge_money, "50");
        recharge.findViewById(R.id.tv_recharge_send).performClick();
        // Without the paid flag the payment does not complete, no money is taken and no screen is
        // started.
        TestSupport.waitFor(() -> "支付未完成，未扣款".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(recharge).getNextStartedActivity());
        // The flag is static state on PayTask. Resetting it in finally keeps a failed wait from
        // leaking payment into later tests.
        PayTask.setPaidForTest(true);
        try {
            recharge.findViewById(R.id.tv_recharge_send).performClick();
            TestSupport.waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        } finally {
            PayTask.setPaidForTest(false);
        }
        Rule_Activity done = open(recharge, Rule_Activity.class);
        assertEquals("充值成功 ￥50", text(done, R.id.tv_state) + " " + text(done, R.id.rule_money));

        // Ten 1-yuan recharges on top of the 50 make a balance of 60 and eleven detail entries.
        for (int i = 0; i < 10; i++) {
            cmd("{'cmd':'rechargemoney','uid':'%s','money':'1'}", uid);
        }
        Mymoney_Activity wallet = Robolectric.buildActivity(Mymoney_Activity.class).setup().get();
        TestSupport.waitFor(() -> "60".equals(text(wallet, R.id.tv_mymoney)));
        wallet.findViewById(R.id.tv_detail_money).performClick();
        Detail_money_Activity details = open(wallet, Detail_money_Activity.class);
        PullToRefreshListView list = details.findViewById(R.id.prt_list_detail);
        // rows subtracts the header, so 10 here is a full first page. Pulling up loads the
        // eleventh entry.
        TestSupport.waitFor(() -> AccountSteps.rows(list) == 10);
        AccountSteps.pull(list, true);
        TestSupport.waitFor(() -> AccountSteps.rows(list) == 11);
        ListView rows = list.getRefreshableView();
        // Adapter position 11 is past the header at 0 and ten rows. It is the last entry, the
        // first recharge of 50.
        TextView oldest = rows.getAdapter().getView(11, null, rows).findViewById(R.id.tv_detail_content);
        assertEquals("充值，收入50元", oldest.getText().toString());

        wallet.findViewById(R.id.tv_withdrawal).performClick();
        Withdrawal_Activity withdraw = open(wallet, Withdrawal_Activity.class);
        // The withdrawal screen shows the balance of 60 that the wallet had loaded.
        assertEquals("60", text(withdraw, R.id.tv_drawal_allmoney));
        type(withdraw, R.id.et_alipay_name, "张三");
        type(withdraw, R.id.et_drawal_alipay, "zs@163.com");
        // The all-money button fills in the full balance. The amount is then overwritten with 45.
        withdraw.findViewById(R.id.tv_drawal_allwithdraw).performClick();
        assertEquals("60", text(withdraw, R.id.et_drawal_money));
        type(withdraw, R.id.et_drawal_money, "45");
        withdraw.findViewById(R.id.tv_drawal_send).performClick();
        TestSupport.waitFor(withdraw::isFinishing);
        Rule_Activity ruled = open(withdraw, Rule_Activity.class);
        assertEquals("提现成功 ￥45", text(ruled, R.id.tv_state) + " " + text(ruled, R.id.rule_money));
        // A successful withdrawal also finishes the wallet screen that opened it.
        assertTrue(wallet.isFinishing());
        // 60 - 45 = 15 is left on the server.
        assertEquals("15", cmd("{'cmd':'getmymoney','uid':'%s'}", uid).get("kymoney").getAsString());
    }

    @Test
    public void withdrawalChecksEachChannelInOrderThenAmountAgainstBalance() {
        TestSupport.server();
        String uid = TestSupport.newUser("13700000012", "secret1");
        cmd("{'cmd':'rechargemoney','uid':'%s','money':'20'}", uid);
        // The balance extra matches the 20 recharged on the server, and the screen checks amounts
        // against it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Withdrawal_Activity.class).putExtra("balance", "20");
        Withdrawal_Activity w = Robolectric.buildActivity(Withdrawal_Activity.class, intent).setup().get();
        // Each call fills only the field the previous toast asked for, so the form builds up step
        // by step. An amount of 25 is over the balance of 20.
        assertEquals("请输入支付宝用户名", send(w, 0, null));
        assertEquals("请输入支付宝账户", send(w, R.id.et_alipay_name, "张三"));
        assertEquals("请输入金额", send(w, R.id.et_drawal_alipay, "zs@163.com"));
        assertEquals("提现金额不能为0", send(w, R.id.et_drawal_money, "0"));
        assertEquals("您的余额不足", send(w, R.id.et_drawal_money, "25"));
        // Tapping the WeChat option switches channel, and its own name and account are checked
        // next. The bank card option follows the same pattern.
        assertEquals("请输入微信用户名", send(w, R.id.rb_drawal_wx, null));
        assertEquals("请输入微信账户", send(w, R.id.et_wx_name, "张三"));
        assertEquals("请输入开户人姓名", send(w, R.id.rb_drawal_bankcard, null));
        assertEquals("请输入开户银行", send(w, R.id.et_drawal_name, "张三"));
        assertEquals("请输入开户行卡号", send(w, R.id.et_drawal_bank_name, "工商银行"));
        assertEquals("您的余额不足", send(w, R.id.et_drawal_bank_nub, "6222000011112222"));
        // After all the refusals, no screen was started and the server balance is still 20.
        assertNull(shadowOf(w).getNextStartedActivity());
        assertEquals("20", cmd("{'cmd':'getmymoney','uid':'%s'}", uid).get("kymoney").getAsString());
    }

    /** Types value into field id (a tap when value is null), submits, and returns the toast it gets. */
    private static String send(Withdrawal_Activity w, int id, String value) {
        // A null value with a nonzero id means a tap. Id 0 with a null value only submits.
        if (value != null) {
            type(w, id, value);
        } else if (id != 0) {
            w.findViewById(id).performClick();
        }
        return AccountSteps.toastOf(w.findViewById(R.id.tv_drawal_send));
    }
}
