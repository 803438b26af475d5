/*
 * Exercises the technician screens against the test backend, with a freshly registered technician
 * and a separate client set up before each test. Orders are created with AppTest's order and serve
 * helpers. Backend.advanceClock moves the clock to cross time rules, and returnResult hands back
 * results of screens opened for a result. Each test checks the screens and then reads the backend
 * state back through post().
 */
package com.melnorel.massageapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.melnorel.massageapplication.server.Backend;
import com.melnorel.massageapplication.ui.WorkerMainActivity;
import com.melnorel.massageapplication.ui.clientui.ClientLocationActivity;
import com.melnorel.massageapplication.ui.clientui.TimeSelectActivity;
import com.melnorel.massageapplication.ui.workerui.CommentInputActivity;
import com.melnorel.massageapplication.ui.workerui.CommentManageActivity;
import com.melnorel.massageapplication.ui.workerui.DistanceActivity;
import com.melnorel.massageapplication.ui.workerui.IntroduceActivity;
import com.melnorel.massageapplication.ui.workerui.MonthOrderActivity;
import com.melnorel.massageapplication.ui.workerui.ServiceDetailJSActivity;
import com.melnorel.massageapplication.ui.workerui.WorkerOrderDateActivity;
import com.melnorel.massageapplication.ui.workerui.WorkerSetActivity;
import com.melnorel.massageapplication.ui.workerui.YearOrderActivity;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** A technician's work. */
public class TechnicianJobsTest extends AppTest {
    /**
     * Token and account id of the technician signed in under the Work preferences; both are set in
     * setUp.
     */
    private String techToken;
    private String techId;
    /**
     * Token of the client who places and reviews the orders.
     */
    private String clientToken;

    @Before
    public void setUp() throws Exception {
        String phone = newPhone();
        // The technician's name ends with the last four digits of the 11-digit phone, so each test
        // gets a distinct name.
        techToken = technician(phone, "secret1", "技师" + phone.substring(7));
        techId = id(techToken);
        clientToken = client(newPhone(), "secret1");
        signedIn("Work", techToken);
        deviceAt(22.56, 113.96, "广东省深圳市南山区粤海街道", "深圳市", "南山区");
    }

    @Test
    public void dashboardPagesIncomeAndHistoryAndPositionReport() throws Exception {
        // One served order makes both the total and the monthly count read 1.
        serve(techToken, order(clientToken, techId));
        WorkerMainActivity main = start(WorkerMainActivity.class);
        assertText("总接单量\n1笔", main, R.id.tv_all);
        assertEquals("月接单量\n1笔", text(main, R.id.tv_month));
        // Opening the main screen reports the device address set in setUp to the backend.
        waitFor(() -> post("skillerinfo.do", "id", techId).getJSONObject("pd").getString("address").equals("广东省深圳市南山区粤海街道"));
        click(main, R.id.tv_notice);
        IntroduceActivity notice = next(main, IntroduceActivity.class);
        assertTrue(shadowOf((WebView) notice.findViewById(R.id.wb_view)).getLastLoadDataWithBaseURL().data.contains("请技师保持服务状态更新"));
        click(main, R.id.tv_month);
        MonthOrderActivity month = next(main, MonthOrderActivity.class);
        assertText("月接单(1笔)", month, R.id.tv_title);
        // The month screen totals the single served order as ¥138.00元.
        assertEquals("¥138.00元", text(month, R.id.tv_sum));
        click(main, R.id.tv_all);
        YearOrderActivity year = next(main, YearOrderActivity.class);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1 in the expected year-month label.
        waitFor(() -> shows(year.findViewById(R.id.one_list), now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月"));
    }

    @Test
    public void carriesOutAnOrderWithItsRules() throws Exception {
        String oid = order(clientToken, techId);
        WorkerMainActivity main = start(WorkerMainActivity.class);
        click(main, R.id.rb_worker_order_bar);
        clickRow(main.findViewById(R.id.order_list), "待服务", R.id.ll_content);
        // Technicians see no reorder button on their order rows.
        assertFalse(shows(main.findViewById(R.id.order_list), "再次下单"));
        ServiceDetailJSActivity detail = next(main, ServiceDetailJSActivity.class);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertText("电话:13800000000", detail, R.id.tv_phone);
        click(detail, R.id.tv_phone);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("tel:13800000000", shadowOf(detail).getNextStartedActivity().getDataString());
        click(detail, R.id.tv_address);
        DistanceActivity distance = next(detail, DistanceActivity.class);
        waitFor(() -> text(distance, R.id.tv_juli).endsWith("km"));
        // The service window reads as a start date and time, then an end time, both on whole
        // minutes.
        assertTrue(text(distance, R.id.tv_address).matches("服务时间:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00- \\d\\d:\\d\\d:00"));
        click(detail, R.id.tv_start);
        assertText("正在服务", detail, R.id.tv_state);
        // Once service has started, submit stays disabled here; after the clock moves past the
        // service length it is enabled below.
        assertFalse(detail.findViewById(R.id.tv_submit).isEnabled());
        String tomorrow = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
        topUp(clientToken, "200");
        post("addorder.do", "apptoken", clientToken, "tid", "2", "sid", techId, "stm", tomorrow + " 10:00", "etm", tomorrow + " 10:40",
                "address", "福田区", "cphone", "13800000000", "count", "1", "money", "88", "paytype", "0");
        // The newest order is taken as the first entry of the client's list.
        String later = post("uorders.do", "apptoken", clientToken).getJSONArray("list").getJSONObject(0).getString("oid");
        ServiceDetailJSActivity other = start(ServiceDetailJSActivity.class, new Intent().putExtra("statu", "1").putExtra("id", later));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> other.findViewById(R.id.tv_start).getVisibility() == View.VISIBLE);
        click(other, R.id.tv_start);
        // A second order cannot start while the first is still open.
        waitForToast("抱歉，您还有未结束的订单，不能开始新订单");
        // Moving the backend clock 61 minutes ahead lets the first order complete. The finally
        // block moves it back by the same amount, so later steps see real time again.
        Backend.advanceClock(61 * 60000L);
        try {
            ServiceDetailJSActivity finish = start(ServiceDetailJSActivity.class, new Intent().putExtra("statu", "2").putExtra("id", oid));
            assertText("已完成", finish, R.id.tv_time);
            assertTrue(finish.findViewById(R.id.tv_submit).isEnabled());
            click(finish, R.id.tv_submit);
            // Choosing the negative button still closes the screen and leaves the order in status
            // "3".
            dialogButton(DialogInterface.BUTTON_NEGATIVE);
            assertTrue(finish.isFinishing());
            assertEquals("3", post("orderinfo.do", "apptoken", techToken, "id", oid).getJSONObject("pd").getString("status"));
        } finally {
            Backend.advanceClock(-61 * 60000L);
        }
        // With the first order closed, starting tomorrow's 10:00 order is still refused, this time
        // because it is more than 30 minutes early.
        click(other, R.id.tv_start);
        waitForToast("抱歉，订单提前开始时间不能大于30分钟");
    }

    @Test
    public void servicesAndWeeklyHoursThatClientsSee() throws Exception {
        WorkerSetActivity services = start(WorkerSetActivity.class);
        View list = services.findViewById(R.id.my_list);
        // The toast below shows that these two taps leave no service checked, so submitting is
        // refused until another one is picked.
        clickRow(list, "全身推拿", R.id.cb_check);
        clickRow(list, "肩颈按摩", R.id.cb_check);
        click(services, R.id.btn_submit);
        waitForToast("请选择配置项目");
        clickRow(list, "足底按摩", R.id.cb_check);
        click(services, R.id.btn_submit);
        waitForToast("设置成功");
        failedLoadsRecover(services, list);
        JSONArray offered = post("myservices.do", "id", techId).getJSONArray("list");
        // Only the service picked last is offered to clients.
        assertEquals(1, offered.length());
        assertEquals("足底按摩", offered.getJSONObject(0).getString("name"));
        WorkerOrderDateActivity hours = start(WorkerOrderDateActivity.class);
        // Monday loads as checked. Each other day is tapped twice, which leaves its box as it was.
        waitFor(() -> ((android.widget.CheckBox) hours.findViewById(R.id.Monday)).isChecked());
        for (int id : new int[]{R.id.Tuesday, R.id.Wednesday, R.id.Thursday, R.id.Friday, R.id.Saturday, R.id.Sunday}) {
            click(hours, id);
            click(hours, id);
        }
        click(hours, R.id.Monday);
        for (int id : new int[]{R.id.yi, R.id.er, R.id.san, R.id.si, R.id.wu, R.id.liu, R.id.qi, R.id.ba, R.id.shiyi, R.id.shier,
                R.id.shisan, R.id.shisi, R.id.shiwu, R.id.shiliu, R.id.shiqi, R.id.shiba, R.id.shijiu, R.id.ershi, R.id.eryi,
                R.id.erer, R.id.ersan, R.id.lin}) {
            click(hours, id);
        }
        click(hours, R.id.btn_btn_submit);
        waitForToast("设置成功");
        signedIn("User", clientToken);
        Bundle booking = new Bundle();
        booking.putString("sid", techId);
        TimeSelectActivity time = start(TimeSelectActivity.class, new Intent().putExtras(booking));
        // ahead counts days from today to the next Monday, starting at 1 for tomorrow. On a
        // Wednesday it stops at 5 (Thursday through Monday); on a Monday it reaches 7. Tab ahead
        // is that Monday, and tab ahead+1 is the Tuesday after it.
        Calendar day = Calendar.getInstance();
        int ahead = 1;
        for (day.add(Calendar.DAY_OF_MONTH, 1); day.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY; day.add(Calendar.DAY_OF_MONTH, 1)) {
            ahead++;
        }
        ((ViewGroup) time.findViewById(R.id.rg_horizontal)).getChildAt(ahead).performClick();
        // On that Monday, box ba is disabled while jiu and shi are enabled; on the Tuesday, jiu is
        // disabled.
        waitFor(() -> !time.findViewById(R.id.ba).isEnabled() && time.findViewById(R.id.jiu).isEnabled());
        assertTrue(time.findViewById(R.id.shi).isEnabled());
        ((ViewGroup) time.findViewById(R.id.rg_horizontal)).getChildAt(ahead + 1).performClick();
        waitFor(() -> !time.findViewById(R.id.jiu).isEnabled());
    }

    @Test
    public void repliesOnceToAReviewAndPicksHisLocation() throws Exception {
        String oid = order(clientToken, techId);
        serve(techToken, oid);
        post("adddiscuss.do", "apptoken", clientToken, "id", oid, "content", "很舒服", "rank", "2", "attitude", "5",
                "speed", "4", "skill", "5", "look", "4", "talk", "5");
        CommentManageActivity reviews = start(CommentManageActivity.class);
        View list = reviews.findViewById(R.id.my_list);
        // The client's single review of the served order yields a 100% rating from one reviewer.
        waitFor(() -> shows(list, "好评率100%(1人评价)") && shows(list, "很舒服"));
        clickRow(list, "很舒服", R.id.tv_reply);
        Intent request = asked(reviews);
        CommentInputActivity input = start(CommentInputActivity.class, request);
        // The reply button starts disabled while the box is empty.
        assertFalse(input.findViewById(R.id.tv_input_submit).isEnabled());
        android.widget.EditText box = (android.widget.EditText) input.findViewById(R.id.edit_comment_input);
        type(input, R.id.edit_comment_input, "感谢您的好评");
        // Replacing the whole selection must leave only the pasted text, with nothing of the old
        // text mixed in.
        box.setSelection(0, box.length());
        box.getText().replace(0, box.length(), "谢谢"); // pasted over all of it
        assertEquals("谢谢", box.getText().toString());
        type(input, R.id.edit_comment_input, "谢谢惠顾");
        click(input, R.id.tv_input_submit);
        waitForToast("回复成功");
        returnResult(input, reviews, request);
        waitFor(() -> shows(list, "已回复"));
        failedLoadsRecover(reviews, list);
        // A second reply to the same review, sent straight to the backend, is answered with "23"
        // rather than accepted.
        assertEquals("23", post("answer.do", "apptoken", techToken, "id",
                post("dicuss.do", "uid", techId).getJSONArray("list").getJSONObject(0).getString("id"), "content", "再谢").getString("result"));
        WorkerMainActivity main = start(WorkerMainActivity.class);
        click(main, R.id.rb_worker_my_bar);
        click(main, R.id.tv_location);
        Intent pick = asked(main);
        // The device is moved before the map starts, so its fix shows the new place.
        deviceAt(22.60, 114.05, "广东省深圳市福田区中心区", "深圳市", "福田区");
        ClientLocationActivity map = start(ClientLocationActivity.class, pick);
        waitForMapFix(map);
        click(map, R.id.tv_submit);
        returnResult(map, main, pick);
        waitForToast("位置已更新");
        JSONObject pd = post("skillerinfo.do", "id", techId).getJSONObject("pd");
        assertEquals("广东省深圳市福田区中心区", pd.getString("address"));
        // The stored latitude comes back as 22.6, the 22.60 fix without the trailing zero.
        assertEquals("22.6", pd.getString("lat"));
    }
}
