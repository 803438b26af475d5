/*
 * Drives the client's booking flow from technician profile through service, time, address, travel
 * way and payment. It also covers the order screens after booking: status tabs, cancelling and
 * deleting, reviewing with a photo, following a running order, adding time and opening orders from
 * messages. Robolectric only records activities started for result, so the test starts each one
 * with the recorded intent (asked) and hands the result back with returnResult. Orders are also
 * made and advanced through backend calls (order, serve, startorder.do), and their stored status
 * is checked the same way.
 */
package com.melnorel.massageapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** A client's orders. */
public class OrderJobsTest extends ClientAndTechnicianTest {
    /** From the technician list to the way of travel: service, time tomorrow at 10:00, address. */
    private OrderFirstActivity bookUpToTravel() {
        // The booking starts from the technician's row in the home list.
        ClientMainActivity home = start(ClientMainActivity.class);
        clickRow(home.findViewById(R.id.my_listview), techName, R.id.ll_content);
        WorkerDetailActivity detail = next(home, WorkerDetailActivity.class);
        click(detail, R.id.tv_step);
        // Going on with no service picked is refused.
        waitForToast("请选购服务");
        clickRow(detail.findViewById(R.id.jn_list), "全身推拿", R.id.btn_plus);
        // One 全身推拿 puts ¥128 in the bottom bar, which later totals are compared against.
        assertEquals("¥128", ((android.widget.TextView) detail.findViewById(R.id.rl_bottom).findViewById(R.id.tv_money)).getText().toString());
        click(detail, R.id.tv_step);
        OrderFirstActivity first = next(detail, OrderFirstActivity.class);
        type(first, R.id.et_phone, "13800138000");
        tomorrowAt(first, R.id.shi);
        click(first, R.id.tv_address);
        Intent addressRequest = asked(first);
        ChoiceAddActivity choice = start(ChoiceAddActivity.class, addressRequest);
        click(choice, R.id.tv_street);
        Intent mapRequest = asked(choice);
        ClientLocationActivity map = start(ClientLocationActivity.class, mapRequest);
        // The picked street comes from the map's own location fix, taken at the device position
        // from the base class.
        waitForMapFix(map);
        click(map, R.id.tv_submit);
        // The map's result goes back to the address screen, which then shows the street.
        returnResult(map, choice, mapRequest);
        assertEquals("广东省深圳市南山区科技园", text(choice, R.id.tv_street));
        type(choice, R.id.et_house, "1栋101");
        click(choice, R.id.btn_submit);
        returnResult(choice, first, addressRequest);
        return first;
    }

    /** Picks the service time tomorrow at the hour of this box. */
    private static void tomorrowAt(OrderFirstActivity first, int hour) {
        // The day and hour are picked on a separate screen whose result sets the order's time.
        click(first, R.id.tv_time);
        Intent timeRequest = asked(first);
        TimeSelectActivity time = start(TimeSelectActivity.class, timeRequest);
        ((ViewGroup) time.findViewById(R.id.rg_horizontal)).getChildAt(1).performClick();
        // hour is the id of an hour box; R.id.shi gives the 10:00:00 start checked in
        // clientBooksAndPaysFromBalance. Index 1 of the day row is tomorrow.
        click(time, hour);
        click(time, R.id.tv_submit);
        returnResult(time, first, timeRequest);
    }

    /** As bookUpToTravel, then by taxi to the payment screen. */
    private OrderCreateActivity bookUpToPayment() {
        OrderFirstActivity first = bookUpToTravel();
        click(first, R.id.rb_taxi);
        click(first, R.id.btn_step);
        return next(first, OrderCreateActivity.class);
    }

    @Test
    public void busNotAtNightAndTheCouponWithTheCarFare() throws Exception {
        topUp(clientToken, "300");
        deviceAt(22.60, 113.94, "广东省深圳市南山区科技园", "深圳市", "南山区"); // 6.8 km from the technician
        OrderFirstActivity first = bookUpToTravel();
        click(first, R.id.rb_bus);
        // Picking the erer hour while travelling by bus is refused with a toast.
        tomorrowAt(first, R.id.erer);
        waitForToast("所选时间不支持\"公交/地铁\"出行方式");
        // The refusal leaves no travel way chosen, so going on is refused until taxi is picked.
        click(first, R.id.btn_step);
        waitForToast("请选择出行方式");
        click(first, R.id.rb_taxi);
        click(first, R.id.btn_step);
        OrderCreateActivity pay = next(first, OrderCreateActivity.class);
        // Drops the leading ¥. The taxi fare for the longer trip pushes the total above the ¥128
        // service.
        double total = Double.parseDouble(text(pay, R.id.tv_money).substring(1));
        assertTrue(total > 128);
        java.text.DecimalFormat df = new java.text.DecimalFormat("0.0");
        click(pay, R.id.rl_favorable);
        // The coupon takes 10 off, and the total is shown with one decimal and 元.
        assertEquals("¥" + df.format(total - 10) + "元", text(pay, R.id.tv_money));
        click(pay, R.id.rl_yue);
        // Paying offline stops with a toast before anything is sent.
        online(false);
        click(pay, R.id.tv_pay);
        waitForToast("当前没有可用网络");
        online(true);
        // Tapping the coupon again removes it and brings back the full total.
        click(pay, R.id.rl_favorable);
        assertEquals("¥" + df.format(total) + "元", text(pay, R.id.tv_money));
        click(pay, R.id.tv_pay);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        next(pay, MyOrderActivity.class);
        // After paying without the coupon, the coupon state is checked through getticket.do.
        assertEquals("01", post("getticket.do", "apptoken", clientToken).getString("result"));
    }

    @Test
    public void anHourUnpickedOrLeftOnAnotherDayIsNoChoice() throws Exception {
        TimeSelectActivity time = start(TimeSelectActivity.class, new Intent().putExtra("sid", id(techToken)));
        ViewGroup days = (ViewGroup) time.findViewById(R.id.rg_horizontal);
        days.getChildAt(1).performClick();
        // Clicking the same hour twice leaves no hour selected.
        click(time, R.id.shi);
        click(time, R.id.shi);
        click(time, R.id.tv_submit);
        waitForToast("请选择预约时间");
        click(time, R.id.shi);
        // An hour picked on one day is dropped when another day is chosen, so confirming is
        // refused.
        days.getChildAt(2).performClick();
        click(time, R.id.tv_submit);
        waitForToast("请选择预约时间");
        assertFalse(time.isFinishing());
    }

    @Test
    public void clientBooksAndPaysFromBalance() throws Exception {
        topUp(clientToken, "300");
        OrderCreateActivity pay = bookUpToPayment();
        click(pay, R.id.tv_pay);
        waitForToast("请选择支付方式");
        click(pay, R.id.rl_yue);
        click(pay, R.id.tv_pay);
        // The balance payment is confirmed in a dialog, after which the order list opens.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        MyOrderActivity orders = next(pay, MyOrderActivity.class);
        waitFor(() -> shows(orders.findViewById(R.id.vp_content_view), "全身推拿"));
        // The newest order comes first in uorders.do. It must be in status 1 and start tomorrow at
        // 10:00.
        JSONObject order = post("uorders.do", "apptoken", clientToken).getJSONArray("list").getJSONObject(0);
        assertEquals("1", order.getString("status"));
        assertTrue(order.getString("stm").endsWith(" 10:00:00"));
    }

    @Test
    public void alipayAndWechatEndUnpaid() throws Exception {
        // No balance is topped up here; the order is paid by Alipay and then by WeChat.
        OrderCreateActivity pay = bookUpToPayment();
        click(pay, R.id.rl_alipay);
        click(pay, R.id.tv_pay);
        // The Alipay attempt ends with 下单失败, yet its order is still stored.
        waitForToast("下单失败");
        click(pay, R.id.rl_weix);
        click(pay, R.id.tv_pay);
        // The WeChat order is created with no toast to wait on, so the test polls until the
        // backend holds both orders. Both stay in status 0.
        waitFor(() -> post("uorders.do", "apptoken", clientToken).getJSONArray("list").length() == 2);
        assertEquals("0", post("uorders.do", "apptoken", clientToken).getJSONArray("list").getJSONObject(0).getString("status"));
        assertEquals("0", post("uorders.do", "apptoken", clientToken).getJSONArray("list").getJSONObject(1).getString("status"));
    }

    /** The list of the order screen for a tab (1 待服务, 2 服务中, 3 待评价, 4 全部). */
    private static android.support.v4.app.Fragment tab(MyOrderActivity orders, int type) {
        // Only fragments whose view exists are matched, so the tab must have been shown first. A
        // missing tab fails the test with its type.
        for (android.support.v4.app.Fragment f : orders.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("type") == type && f.getView() != null) {
                return f;
            }
        }
        throw new AssertionError("no page " + type);
    }

    private static View page(MyOrderActivity orders, int type) {
        return tab(orders, type).getView();
    }

    /**
     * Opens the order screen with the type extra and then clicks a tab; tests here pass wait or
     * com.
     */
    private MyOrderActivity orders(String type, int tab) {
        MyOrderActivity orders = start(MyOrderActivity.class, new Intent().putExtra("type", type));
        click(orders, tab);
        return orders;
    }

    @Test
    public void ordersByStatusCancelAndDelete() throws Exception {
        // One order is started by the technician and so shows 服务中; the second stays waiting and is
        // the one cancelled.
        post("startorder.do", "apptoken", techToken, "id", order(clientToken, id(techToken)));
        String waiting = order(clientToken, id(techToken));
        MyOrderActivity orders = orders("wait", R.id.rb_not);
        View wait = page(orders, 1);
        waitFor(() -> shows(wait, "全身推拿"));
        clickRow(wait, "全身推拿", R.id.tv_cancel);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForToast("成功取消订单");
        click(orders, R.id.rb_all);
        View all = page(orders, 4);
        waitFor(() -> shows(all, "已取消"));
        // Only a cancelled order offers tv_del, and deleting it leaves the running order shown.
        clickRow(all, "已取消", R.id.tv_del);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForToast("成功删除订单");
        waitFor(() -> !shows(all, "已取消"));
        assertTrue(shows(all, "服务中"));
        // The deleted order still exists on the backend, with status 5.
        assertEquals("5", post("orderinfo.do", "apptoken", clientToken, "id", waiting).getJSONObject("pd").getString("status"));
        // The first row gets a remark and an added row has none. Binding both into one holder
        // shows that a reused row has its remark cleared.
        java.util.List<com.melnorel.massageapplication.bean.OrderBean.ListBean> rows = ReflectionHelpers.getField(tab(orders, 4), "datas");
        ReflectionHelpers.setField(rows.get(0), "remark", "请准时");
        rows.add(new com.google.gson.Gson().fromJson("{\"status\":\"1\",\"jname\":\"x\"}", com.melnorel.massageapplication.bean.OrderBean.ListBean.class));
        android.support.v7.widget.RecyclerView list = ((com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView) all.findViewById(R.id.order_list)).getRecyclerView();
        android.support.v7.widget.RecyclerView.ViewHolder row = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        list.getAdapter().bindViewHolder(row, 1); // the row comes back for an order with no remark
        assertEquals("", text(row, R.id.tv_remark));
        // The list's failed-load handling is run on the 全部 tab's fragment.
        failedLoadsRecover(tab(orders, 4), all.findViewById(R.id.order_list));
    }

    @Test
    public void reviewWithPhotoThenBookAgain() throws Exception {
        // Picking a photo from the album needs storage permission, so it is granted first.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String oid = order(clientToken, id(techToken));
        serve(techToken, oid);
        MyOrderActivity orders = orders("com", R.id.rb_end);
        View done = page(orders, 3);
        clickRow(done, "全身推拿", R.id.tv_comment);
        com.melnorel.massageapplication.ui.clientui.ToCommentActivity comment =
                next(orders, com.melnorel.massageapplication.ui.clientui.ToCommentActivity.class);
        type(comment, R.id.et_contain, "非常专业");
        click(comment, R.id.btn_submit);
        // Text alone is not enough; a rank must be chosen before submitting.
        waitForToast("请选择评价等级");
        click(comment, R.id.rb_good);
        // All five ratings are set to 4, and the backend stores the review's star as 4.0.
        for (int id : new int[]{R.id.rb_manner, R.id.rb_tact, R.id.rb_skill, R.id.rb_speed, R.id.rb_appearance}) {
            ((android.widget.RatingBar) comment.findViewById(id)).setRating(4);
        }
        click(comment, R.id.iv_img);
        dialogText("从相册选择");
        pickImage(comment);
        // The picked photo appears as one thumbnail in ll_content, without a submit button of its
        // own.
        waitFor(() -> ((ViewGroup) comment.findViewById(R.id.ll_content)).getChildCount() == 1);
        assertNull(((ViewGroup) comment.findViewById(R.id.ll_content)).getChildAt(0).findViewById(R.id.btn_submit));
        Thread.sleep(300); // the upload's callback notes the photo's name just after showing it
        click(comment, R.id.btn_submit);
        waitForToast("评价成功");
        JSONObject review = post("dicuss.do", "uid", id(techToken)).getJSONArray("list").getJSONObject(0);
        assertEquals("4.0", review.getString("star"));
        // The stored imgs value ends with a ; after each image name.
        assertTrue(review.getString("imgs").endsWith(";"));
        android.app.Instrumentation back = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        back.callActivityOnPause(orders); // the review screen closes and the order screen comes back
        back.callActivityOnResume(orders);
        click(orders, R.id.rb_all);
        View all = page(orders, 4);
        // Booking again from the 全部 tab opens the same technician's profile with a new service
        // choice.
        clickRow(all, "全身推拿", R.id.tv_again);
        WorkerDetailActivity detail = next(orders, WorkerDetailActivity.class);
        clickRow(detail.findViewById(R.id.jn_list), "肩颈按摩", R.id.btn_plus);
        click(detail, R.id.tv_step);
        OrderFirstActivity first = next(detail, OrderFirstActivity.class);
        assertFalse(first.isFinishing());
    }

    @Test
    public void followRunningOrderDistanceAndAddTime() throws Exception {
        String oid = order(clientToken, id(techToken));
        post("startorder.do", "apptoken", techToken, "id", oid);
        ClientMainActivity home = start(ClientMainActivity.class);
        click(home, R.id.rb_client_my_bar);
        // Index 1 of the compound drawables is the top one; it is set once a running order is
        // known.
        waitFor(() -> ((android.widget.TextView) home.findViewById(R.id.tv_working)).getCompoundDrawables()[1] != null);
        click(home, R.id.tv_working);
        com.melnorel.massageapplication.ui.clientui.ServiceDetailKHActivity running =
                next(home, com.melnorel.massageapplication.ui.clientui.ServiceDetailKHActivity.class);
        assertText("正在服务", running, R.id.tv_state);
        // The service timer shows as mm:ss or hh:mm:ss.
        waitFor(() -> text(running, R.id.tv_time).matches("\\d\\d:\\d\\d(:\\d\\d)?"));
        click(running, R.id.tv_address);
        com.melnorel.massageapplication.ui.workerui.DistanceActivity distance =
                next(running, com.melnorel.massageapplication.ui.workerui.DistanceActivity.class);
        waitFor(() -> text(distance, R.id.tv_name).startsWith("技师: "));
        // The main looper is idled for a second so the distance screen can update.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertText("1.52km", distance, R.id.tv_juli);
        deviceAt(22.54, 113.95, "广东省深圳市南山区科技园", "深圳市", "南山区"); // the client walks to the technician
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Once the client stands at the technician's point, the distance reads 0.00km.
        assertText("0.00km", distance, R.id.tv_juli);
        online(false);
        // Offline the add-time screen gets no price, so its submit button stays disabled.
        click(running, R.id.tv_addtime);
        assertFalse("no price, no add", next(running, com.melnorel.massageapplication.ui.clientui.AddTimeActivity.class)
                .findViewById(R.id.btn_submit).isEnabled());
        online(true);
        click(running, R.id.tv_addtime);
        com.melnorel.massageapplication.ui.clientui.AddTimeActivity add =
                next(running, com.melnorel.massageapplication.ui.clientui.AddTimeActivity.class);
        type(add, R.id.et_addCount, "20");
        click(add, R.id.rl_yue);
        click(add, R.id.btn_submit);
        // The confirm dialog is declined, and the count then reads 60 instead of the 20 typed.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("60", text(add, R.id.et_addCount));
        click(add, R.id.btn_submit);
        waitForToast("加钟成功");
        // After adding time the order's tmcount on the backend is 120.
        assertEquals("120", post("timing.do", "apptoken", clientToken, "id", oid).getJSONObject("pd").getString("tmcount"));
    }

    @Test
    public void messagesOpenTheOrderAndDelete() throws Exception {
        String oid = order(clientToken, id(techToken));
        com.melnorel.massageapplication.ui.workerui.MsgActivity messages =
                start(com.melnorel.massageapplication.ui.workerui.MsgActivity.class);
        View list = messages.findViewById(R.id.msg_list);
        // Placing the order left a 下单成功 message, which opens the running-order screen.
        clickRow(list, "下单成功", R.id.tv_click);
        next(messages, com.melnorel.massageapplication.ui.clientui.ServiceDetailKHActivity.class);
        clickRow(list, "下单成功", R.id.tv_delete);
        waitFor(() -> !shows(list, "下单成功"));
        // Deleting the message also removes it from the backend's mynews.do list.
        assertEquals(0, post("mynews.do", "apptoken", clientToken).getJSONArray("list").length());
        failedLoadsRecover(messages, list);
        serve(techToken, oid);
        MyOrderActivity orders = orders("com", R.id.rb_end);
        // A served order opens a detail screen in 待评价 state with the technician's name, from which
        // the review screen opens.
        clickRow(page(orders, 3), "全身推拿", R.id.ll_content);
        com.melnorel.massageapplication.ui.clientui.MyOrderDetailActivity detail =
                next(orders, com.melnorel.massageapplication.ui.clientui.MyOrderDetailActivity.class);
        assertText("待评价", detail, R.id.tv_client_state);
        assertEquals(techName, text(detail, R.id.tv_client_name));
        click(detail, R.id.tv_comment);
        next(detail, com.melnorel.massageapplication.ui.clientui.ToCommentActivity.class);
    }
}
