/*
 * Drives the client's screens for finding a technician, each test starting from the signed-in
 * client and nearby technician that the base class prepares. Backend calls made with post seed the
 * data a test needs (a second technician, profile views, an order with its review) and then check
 * what the screens wrote. Screens are reached through start and next and through clicks on rows
 * found by their text. Some tests put extra rows into an adapter's private datas list by
 * reflection and bind them by hand, so rows the backend would not return, such as one with no
 * position, are covered too.
 */
package com.melnorel.massageapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.baidu.mapapi.map.MapView;
import com.google.gson.Gson;
import com.melnorel.massageapplication.bean.WorkerListBean;
import com.melnorel.massageapplication.ui.ClientMainActivity;
import com.melnorel.massageapplication.ui.clientui.AddressActivity;
import com.melnorel.massageapplication.ui.clientui.ChoiceWorkerActivity;
import com.melnorel.massageapplication.ui.clientui.NearWorkerActivity;
import com.melnorel.massageapplication.ui.clientui.ProjectDetailActivity;
import com.melnorel.massageapplication.ui.clientui.SearchActivity;
import com.melnorel.massageapplication.ui.clientui.WorkerColectActivity;
import com.melnorel.massageapplication.ui.clientui.WorkerDetailActivity;
import com.melnorel.massageapplication.ui.workerui.CommentActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** A client finds a technician. */
public class FindTechnicianTest extends ClientAndTechnicianTest {
    /**
     * Opens the client's main screen, whose list shows the technicians near the device position.
     */
    private ClientMainActivity home() {
        return start(ClientMainActivity.class);
    }

    @Test
    public void nearbyTechniciansOnTheMapOpenTheirProfile() throws Exception {
        NearWorkerActivity near = start(NearWorkerActivity.class);
        // The map's first child holds one view per marker, and the technician the marker belongs
        // to is not known in advance.
        ViewGroup surface = (ViewGroup) ((MapView) near.findViewById(R.id.mapview)).getChildAt(0);
        // Markers are clicked one at a time until the map shows this technician's name, so the
        // test does not depend on marker order. Waiting for the i-th child first lets markers that
        // are added after a load still be reached.
        for (int i = 0; !shows(near.findViewById(R.id.mapview), techName); i++) {
            // The loop variable is copied into a final local because the lambda cannot capture a
            // variable that changes.
            final int index = i;
            waitFor(() -> surface.getChildCount() > index);
            surface.getChildAt(i).performClick();
        }
        // The shown info window's phone row and that row's parent are both clicked, and the next
        // line expects the profile screen to open.
        clickRow(near.findViewById(R.id.mapview), techName, R.id.tv_phone);
        ((View) near.findViewById(R.id.mapview).findViewById(R.id.tv_phone).getParent()).performClick();
        WorkerDetailActivity detail = next(near, WorkerDetailActivity.class);
        waitFor(() -> shows(detail.findViewById(R.id.jn_list), techName));
    }

    @Test
    public void technicianListSortsAndFiltersByDistrict() throws Exception {
        // A second technician is moved to Beijing so the district filter later has someone to
        // leave out.
        String otherPhone = newPhone();
        String other = "技师" + otherPhone.substring(7);
        String otherToken = technician(otherPhone, "secret1", other);
        post("modifyDatas.do", "apptoken", otherToken, "address", "中国北京市海淀区中关村", "lat", "39.98", "lon", "116.31");
        // Thirty profile views raise this technician's brower count, which the popularity sort
        // orders by.
        for (int i = 0; i < 30; i++) {
            post("skillerinfo.do", "id", id(techToken));
        }
        ClientMainActivity home = home();
        View list = home.findViewById(R.id.my_listview);
        waitFor(() -> shows(list, techName));
        click(home, R.id.tv_sort_name);
        // The sort menu is a PopupWindow, so it is taken from the application's shadow rather than
        // from the activity. The ll_sort4 entry switches the header to 人气.
        PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_sort4).performClick();
        waitFor(() -> shows(list, techName) && "人气".equals(text(home, R.id.tv_sort_name)));
        JSONArray byViews = post("skillers.do", "brower", "1", "showCount", "100").getJSONArray("list");
        // The backend's own brower-sorted list must run from most viewed to least, so the first
        // entry is at least the last.
        assertTrue(byViews.getJSONObject(0).getInt("brower") >= byViews.getJSONObject(byViews.length() - 1).getInt("brower"));
        click(home, R.id.tv_address);
        // Robolectric only records activities started for result, so the address screen is started
        // here with the recorded request. Its result is passed back by hand further down.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        AddressActivity address = start(AddressActivity.class, request);
        // The city button starts at the device's city, which the base class set to 深圳市.
        assertText("深圳", address, R.id.btn_city_name);
        clickText(address.findViewById(R.id.area_list), "南山区");
        GridView cities = (GridView) address.findViewById(R.id.gv_hot_city);
        cities.performItemClick(cities.getChildAt(0), 0, 0); // 北京, after 南山区 of 深圳
        click(address, R.id.tv_right);
        // Switching city after picking a district leaves no district chosen, so confirming is
        // refused.
        waitForToast("请选择城市和区县");
        // The returned 深圳市南山区 shows that this hot city brings the choice back to Shenzhen.
        cities.performItemClick(cities.getChildAt(3), 3, 3);
        clickText(address.findViewById(R.id.area_list), "南山区");
        click(address, R.id.tv_right);
        assertEquals("深圳市南山区", shadowOf(address).getResultIntent().getStringExtra("address"));
        shadowOf(home).receiveResult(request, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        // With 南山区 applied, the list keeps the local technician and drops the one moved to
        // Beijing.
        waitFor(() -> shows(list, techName) && !shows(list, other));
    }

    @Test
    public void districtsOfACityOffTheList() {
        // The device is moved to a city that is not among the preset hot cities.
        deviceAt(34.22, 108.95, "陕西省西安市雁塔区", "西安市", "雁塔区");
        AddressActivity address = start(AddressActivity.class);
        assertText("西安", address, R.id.btn_city_name);
        // Tapping the city button and confirming without a district gets the same refusal.
        click(address, R.id.btn_city_name);
        click(address, R.id.tv_right);
        waitForToast("请选择城市和区县");
    }

    @Test
    public void searchByNameFromBoxAndHistoryThenClearIt() throws Exception {
        SearchActivity search = start(SearchActivity.class);
        type(search, R.id.et_search, techName);
        // Tapping tv_cancel with text in the box runs the search. Result rows are labelled 技师名：
        // followed by the name.
        click(search, R.id.tv_cancel);
        clickRow(search.findViewById(R.id.search_list), "技师名：" + techName, R.id.ll_content);
        WorkerDetailActivity detail = next(search, WorkerDetailActivity.class);
        waitFor(() -> shows(detail.findViewById(R.id.jn_list), "全身推拿"));
        // A term that matches nothing keeps the user on the screen with a toast.
        type(search, R.id.et_search, "不存在的项目");
        click(search, R.id.tv_cancel);
        waitForToast("该搜索内容不存在，请重新输入");
        // A fresh search screen lists the earlier term as history, and tapping it runs the search
        // again.
        SearchActivity again = start(SearchActivity.class);
        View history = again.findViewById(R.id.search_list);
        waitFor(() -> shows(history, techName));
        clickText(history, techName);
        waitFor(() -> shows(history, "技师名：" + techName));
        click(again, R.id.clean_history);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForToast("历史记录已清空");
        failedLoadsRecover(search, search.findViewById(R.id.search_list));
        // Clearing removes the history on the backend as well, not only from the screen.
        assertEquals(0, post("searchs.do", "apptoken", clientToken).getJSONArray("list").length());
    }

    @Test
    public void serviceFirstThenATechnicianWhoOffersIt() throws Exception {
        ClientMainActivity home = home();
        click(home, R.id.rb_client_project_bar);
        View list = home.findViewById(R.id.my_list);
        clickRow(list, "肩颈按摩", R.id.ll_content);
        ProjectDetailActivity project = next(home, ProjectDetailActivity.class);
        assertText("肩颈按摩", project, R.id.tv_name);
        click(project, R.id.tv_step);
        ChoiceWorkerActivity choice = next(project, ChoiceWorkerActivity.class);
        clickRow(choice.findViewById(R.id.my_list), techName, R.id.ll_content);
        next(choice, WorkerDetailActivity.class);
        // The distance on each row is worked out from these saved coordinates.
        com.melnorel.massageapplication.utils.SharedPrefusUtil.putValue(choice, "User", "lon", "113.94"); // as the map saves it
        com.melnorel.massageapplication.utils.SharedPrefusUtil.putValue(choice, "User", "lat", "22.55");
        // This row has no photo and empty lat and lon, which the backend list would not give.
        java.util.List<WorkerListBean.ListBean> rows = ReflectionHelpers.getField(choice, "datas");
        rows.add(new Gson().fromJson("{\"userid\":\"" + id(techToken) + "\",\"star\":\"5\",\"flag\":\"2\",\"lon\":\"\",\"lat\":\"\"}",
                WorkerListBean.ListBean.class));
        RecyclerView choices = ((PullLoadMoreRecyclerView) choice.findViewById(R.id.my_list)).getRecyclerView();
        // A view holder is created and bound by hand, so the rows are checked without depending on
        // layout.
        RecyclerView.ViewHolder row = choices.getAdapter().onCreateViewHolder(choices, 0);
        choices.getAdapter().bindViewHolder(row, 0);
        // A row with a position gets a distance ending in km.
        assertTrue(text(row, R.id.tv_distance).endsWith("km"));
        choices.getAdapter().bindViewHolder(row, rows.size() - 1); // one with no photo and no position
        // With no position the distance is left blank rather than computed.
        assertEquals("", text(row, R.id.tv_distance));
        row.itemView.findViewById(R.id.ll_content).performClick();
        // Tapping a row passes the technician's userid to the profile screen as sid.
        assertEquals(id(techToken), shadowOf(choice).getNextStartedActivity().getStringExtra("sid"));
        failedLoadsRecover(choice, choice.findViewById(R.id.my_list));
    }

    @Test
    public void profileServicesReviewsAndFavourites() throws Exception {
        // An order is placed, served and reviewed through the backend, so the profile has exactly
        // one review.
        String oid = order(clientToken, id(techToken));
        serve(techToken, oid);
        post("adddiscuss.do", "apptoken", clientToken, "id", oid, "content", "手法很好", "rank", "2", "attitude", "5",
                "speed", "5", "skill", "5", "look", "5", "talk", "5");
        SearchActivity search = start(SearchActivity.class);
        type(search, R.id.et_search, techName);
        click(search, R.id.tv_cancel);
        clickRow(search.findViewById(R.id.search_list), "技师名：" + techName, R.id.ll_content);
        WorkerDetailActivity detail = next(search, WorkerDetailActivity.class);
        View jn = detail.findViewById(R.id.jn_list);
        waitFor(() -> shows(jn, "全身推拿") && shows(jn, "肩颈按摩"));
        clickRow(jn, "查看全部评价", R.id.tv_all);
        CommentActivity comments = next(detail, CommentActivity.class);
        waitFor(() -> shows(comments.findViewById(R.id.comment_list), "手法很好"));
        assertEquals("评论(1)", text(comments, R.id.tv_count));
        failedLoadsRecover(comments, comments.findViewById(R.id.comment_list));
        click(detail, R.id.tv_fav);
        waitForToast("收藏成功");
        assertEquals("已收藏", text(detail, R.id.tv_fav));
        // The screen's favourite is checked through the backend's addcollect.do answer for the
        // same technician.
        assertEquals("12", post("addcollect.do", "apptoken", clientToken, "id", id(techToken)).getString("result"));
        // Favouriting is toggled off and back on, so the favourites screen below has a row to
        // remove.
        click(detail, R.id.tv_fav);
        waitForToast("取消成功");
        click(detail, R.id.tv_fav);
        waitForToast("收藏成功");
        WorkerColectActivity favourites = start(WorkerColectActivity.class);
        View favList = favourites.findViewById(R.id.fav_list);
        clickRow(favList, techName, R.id.tv_delFav);
        waitForToast("取消成功");
        assertFalse(shows(favList, techName));
        // Removing the row also empties the backend's favourites list.
        assertEquals(0, post("collects.do", "apptoken", clientToken).getJSONArray("list").length());
        failedLoadsRecover(favourites, favList);
    }
}
