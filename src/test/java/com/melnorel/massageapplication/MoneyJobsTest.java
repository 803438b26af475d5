/*
 * Covers a new client's wallet: balance, Alipay top-ups, payment history, spending, coupons and
 * refund requests. PayTask.setAnswerForTest fixes the answer that the next payment receives. The
 * first test shows that 6001 ends a top-up with 充值失败 and 9000 ends it with 充值成功. Each test signs
 * in a fresh client, so balances and lists start empty.
 */
package com.melnorel.massageapplication;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.melnorel.massageapplication.ui.clientui.ExpendActivity;
import com.melnorel.massageapplication.ui.clientui.MineMoneyActivity;
import com.melnorel.massageapplication.ui.clientui.RechargeActivity;
import com.melnorel.massageapplication.ui.clientui.RecordActivity;
import com.melnorel.massageapplication.ui.clientui.RefundActivity;
import com.melnorel.massageapplication.ui.clientui.YouHuiActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** A client's balance, top-ups, history, spending, coupons and refund. */
public class MoneyJobsTest extends AppTest {
    /**
     * A fresh client is registered and signed in for each test, so no state carries over between
     * tests.
     */
    private String clientToken;

    @Before
    public void setUp() throws Exception {
        clientToken = client(newPhone(), "secret1");
        signedIn("User", clientToken);
    }

    @After
    public void unpaid() {
        PayTask.setAnswerForTest("6001");
    }

    /**
     * Makes a top-up of money from the wallet and returns the recharge screen, leaving the outcome
     * toast for the caller to check. The first submit carries no payment method and must be
     * refused.
     */
    private RechargeActivity recharge(MineMoneyActivity wallet, String money) {
        click(wallet, R.id.btn_recharge);
        RechargeActivity recharge = next(wallet, RechargeActivity.class);
        type(recharge, R.id.et_money, money);
        click(recharge, R.id.btn_recharge);
        waitForToast("请选择支付方式");
        click(recharge, R.id.rl_alipay);
        click(recharge, R.id.btn_recharge);
        return recharge;
    }

    @Test
    public void topUpUnpaidThenPaidAndItsHistory() {
        MineMoneyActivity wallet = start(MineMoneyActivity.class);
        assertText("¥0元", wallet, R.id.tv_money);
        recharge(wallet, "100");
        waitForToast("充值失败");
        PayTask.setAnswerForTest("9000");
        RechargeActivity paid = recharge(wallet, "150");
        waitForToast("充值成功");
        // A newly started wallet reads the balance again: only the paid 150 counts, not the failed
        // 100.
        MineMoneyActivity again = start(MineMoneyActivity.class);
        assertText("¥150元", again, R.id.tv_money);
        click(paid, R.id.tv_right);
        RecordActivity history = next(paid, RecordActivity.class);
        View list = history.findViewById(R.id.my_list);
        waitFor(() -> shows(list, "充值¥150 元"));
        // The unpaid top-up leaves no entry in the history.
        assertEquals(false, shows(list, "充值¥100 元"));
    }

    @Test
    public void spendingCouponsAndRefund() throws Exception {
        MineMoneyActivity wallet = start(MineMoneyActivity.class);
        click(wallet, R.id.tv_refund);
        RefundActivity refund = next(wallet, RefundActivity.class);
        click(refund, R.id.btn_step);
        waitForToast("请输入你要退款的原因");
        type(refund, R.id.et_cause, "不再需要");
        click(refund, R.id.btn_step);
        // With a zero balance the refund is refused even with a reason given.
        waitForToast("抱歉，余额不足，请调整退款金额");
        String techPhone = newPhone();
        String techToken = technician(techPhone, "secret1", "技师" + techPhone.substring(7));
        // One order brings spending to ¥138 and a ¥10 coupon, which is still unused.
        order(clientToken, id(techToken));
        click(wallet, R.id.tv_expend);
        ExpendActivity spending = next(wallet, ExpendActivity.class);
        assertText("总支出¥138", spending, R.id.tv_sum);
        waitFor(() -> shows(spending.findViewById(R.id.my_list), "消费¥138 元"));
        click(wallet, R.id.youhuiquan);
        YouHuiActivity coupons = next(wallet, YouHuiActivity.class);
        assertText("¥10元", coupons, R.id.tv_money);
        assertEquals("未使用", text(coupons, R.id.tv_stats));
        // The refund screen opened earlier now accepts the same reason.
        type(refund, R.id.et_cause, "不再需要");
        click(refund, R.id.btn_step);
        waitForToast("提交成功，\n我们会尽快确认并处理！");
    }

    @Test
    public void spendingInCentsAndListsWithoutNetwork() throws Exception {
        String techPhone = newPhone();
        // The extra 10.5元 argument makes the total 138.5, so the cents must be kept in the sum.
        order(clientToken, id(technician(techPhone, "secret1", "技师" + techPhone.substring(7))), "10.5元");
        ExpendActivity spending = start(ExpendActivity.class);
        assertText("总支出¥138.5", spending, R.id.tv_sum);
        failedLoadsRecover(spending, spending.findViewById(R.id.my_list));
        RecordActivity history = start(RecordActivity.class);
        failedLoadsRecover(history, history.findViewById(R.id.my_list));
    }
}
