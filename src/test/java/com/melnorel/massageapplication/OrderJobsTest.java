package com.melnorel.massageapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.melnorel.massageapplication.ui.ClientMainActivity;
import com.melnorel.massageapplication.ui.clientui.ChoiceAddActivity;
import com.melnorel.massageapplication.ui.clientui.ClientLocationActivity;
import com.melnorel.massageapplication.ui.clientui.MyOrderActivity;
import com.melnorel.massageapplication.ui.clientui.OrderCreateActivity;
import com.melnorel.massageapplication.ui.clientui.OrderFirstActivity;
import com.melnorel.massageapplication.ui.clientui.TimeSelectActivity;
import com.melnorel.massageapplication.ui.clientui.WorkerDetailActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** Jobs 12 to 19, 45, 46: a client's orders. */
public class OrderJobsTest extends AppTest {
    private String clientToken;
    private String techToken;
    private String techName;

    @Before
    public void setUp() throws Exception {
        String phone = newPhone();
        techName = "技师" + phone.substring(7);
        techToken = technician(phone, "secret1", techName);
        clientToken = client(newPhone(), "secret1");
        signedIn("User", clientToken);
        deviceAt(22.55, 113.94, "广东省深圳市南山区科技园", "深圳市", "南山区");
    }

    /** From the technician list to the payment screen: service, time tomorrow at 10:00, address, taxi. */
    private OrderCreateActivity bookUpToPayment() {
        ClientMainActivity home = start(ClientMainActivity.class);
        clickRow(home.findViewById(R.id.my_listview), techName, R.id.ll_content);
        WorkerDetailActivity detail = next(home, WorkerDetailActivity.class);
        click(detail, R.id.tv_step);
        waitForToast("请选购服务");
        clickRow(detail.findViewById(R.id.jn_list), "全身推拿", R.id.btn_plus);
        assertEquals("¥128", ((android.widget.TextView) detail.findViewById(R.id.rl_bottom).findViewById(R.id.tv_money)).getText().toString());
        click(detail, R.id.tv_step);
        OrderFirstActivity first = next(detail, OrderFirstActivity.class);
        type(first, R.id.et_phone, "13800138000");
        click(first, R.id.tv_time);
        Intent timeRequest = asked(first);
        TimeSelectActivity time = start(TimeSelectActivity.class, timeRequest);
        ((ViewGroup) time.findViewById(R.id.rg_horizontal)).getChildAt(1).performClick();
        click(time, R.id.shi);
        click(time, R.id.tv_submit);
        returnResult(time, first, timeRequest);
        click(first, R.id.tv_address);
        Intent addressRequest = asked(first);
        ChoiceAddActivity choice = start(ChoiceAddActivity.class, addressRequest);
        click(choice, R.id.tv_street);
        Intent mapRequest = asked(choice);
        ClientLocationActivity map = start(ClientLocationActivity.class, mapRequest);
        waitFor(() -> text(map, R.id.tv_title).length() > 0 || true);
        click(map, R.id.tv_submit);
        returnResult(map, choice, mapRequest);
        assertEquals("广东省深圳市南山区科技园", text(choice, R.id.tv_street));
        type(choice, R.id.et_house, "1栋101");
        click(choice, R.id.btn_submit);
        returnResult(choice, first, addressRequest);
        click(first, R.id.rb_taxi);
        click(first, R.id.btn_step);
        return next(first, OrderCreateActivity.class);
    }

    @Test
    public void clientBooksAndPaysFromBalance() throws Exception {
        topUp(clientToken, "300");
        OrderCreateActivity pay = bookUpToPayment();
        click(pay, R.id.tv_pay);
        waitForToast("请选择支付方式");
        click(pay, R.id.rl_yue);
        click(pay, R.id.tv_pay);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        MyOrderActivity orders = next(pay, MyOrderActivity.class);
        waitFor(() -> shows(orders.findViewById(R.id.vp_content_view), "全身推拿"));
        JSONObject order = post("uorders.do", "apptoken", clientToken).getJSONArray("list").getJSONObject(0);
        assertEquals("1", order.getString("status"));
        assertTrue(order.getString("stm").endsWith(" 10:00"));
    }

    @Test
    public void alipayAndWechatEndUnpaid() throws Exception {
        OrderCreateActivity pay = bookUpToPayment();
        click(pay, R.id.rl_alipay);
        click(pay, R.id.tv_pay);
        waitForToast("下单失败");
        click(pay, R.id.rl_weix);
        click(pay, R.id.tv_pay);
        waitFor(() -> post("uorders.do", "apptoken", clientToken).getJSONArray("list").length() == 2);
        assertEquals("0", post("uorders.do", "apptoken", clientToken).getJSONArray("list").getJSONObject(0).getString("status"));
        assertEquals("0", post("uorders.do", "apptoken", clientToken).getJSONArray("list").getJSONObject(1).getString("status"));
    }
}
