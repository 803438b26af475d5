/*
 * Checks the pure helpers and one app-wide rule against fixed inputs: ID-number and phone
 * validation, MD5 hashing, distance and relative dates, pinyin ordering of the city list, and what
 * happens when the backend rejects a login token. The first three tests call static helpers
 * directly. Only the last starts an activity, using AppTest's signedIn, start and waitForToast
 * helpers.
 */
package com.melnorel.massageapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.melnorel.massageapplication.ui.clientui.MineMoneyActivity;
import com.melnorel.massageapplication.ui.workerui.LoginHomeActivity;
import com.melnorel.massageapplication.utils.DateUtil;
import com.melnorel.massageapplication.utils.IdCardUtil;
import com.melnorel.massageapplication.utils.JfUtility;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.melnorel.massageapplication.view.CitySortModel;
import com.melnorel.massageapplication.view.PinyinComparator;
import com.melnorel.massageapplication.view.PinyinUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The rules the jobs rest on: input checks, the city index, dates, and an expired login. */
public class RulesTest extends AppTest {

    @Test
    public void idCardAndPhoneChecks() {
        // isCorrect returns 0 for a valid number and a nonzero code otherwise; the next three
        // lines break the check character, the month (13) and the length (10 digits) in turn.
        assertEquals(0, new IdCardUtil("11010519491231002X").isCorrect());
        assertTrue(new IdCardUtil("110105194912310021").isCorrect() != 0);
        assertTrue(new IdCardUtil("110105194913310025").isCorrect() != 0);
        assertTrue(new IdCardUtil("1101051949").isCorrect() != 0);
        // Only the 11-digit number with an accepted prefix passes: a 12 prefix and a 10-digit
        // number are both refused.
        assertTrue(JfUtility.isPhoneNumber("13800138000"));
        assertFalse(JfUtility.isPhoneNumber("12800138000"));
        assertFalse(JfUtility.isPhoneNumber("1380013800"));
        // Md5 is pinned to a 32-character lowercase hex digest.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", JfUtility.Md5("123456"));
    }

    @Test
    public void distanceInKilometresAndDates() {
        double km = JfUtility.getDistance(116.40, 39.90, 121.47, 31.23);
        // The window allows small differences in earth radius or rounding while still proving the
        // result is in kilometres rather than metres.
        assertTrue(km > 1050 && km < 1090);
        // Tomorrow's full date must end with its month-day form, and the weekday seven days on
        // must equal today's.
        assertTrue(DateUtil.getAfterDayDate("1").endsWith(DateUtil.getAfterDayDateMD("1")));
        assertEquals(DateUtil.getAfterDayWeek("0"), DateUtil.getAfterDayWeek("7"));
    }

    @Test
    public void citiesSortByPinyinInitial() {
        List<CitySortModel> cities = new ArrayList<>();
        for (String name : new String[]{"深圳", "北京", "广州"}) {
            CitySortModel m = new CitySortModel();
            m.setName(name);
            // The sort letter is the uppercased first letter of the name's pinyin.
            m.setSortLetters(PinyinUtils.getPingYin(name).substring(0, 1).toUpperCase());
            cities.add(m);
        }
        // HK gets no sort letter at all and is inserted first, yet the comparator must move it
        // behind every lettered city.
        CitySortModel other = new CitySortModel();
        other.setName("HK");
        cities.add(0, other);
        Collections.sort(cities, new PinyinComparator());
        assertEquals("北京", cities.get(0).getName());
        assertEquals("广州", cities.get(1).getName());
        assertEquals("深圳", cities.get(2).getName());
        assertEquals("HK", cities.get(3).getName());
    }

    @Test
    public void expiredLoginClearsTheAccountAndOpensTheStart() {
        // The backend knows no such token, so the wallet's first request is answered as an expired
        // login. The app must then clear the stored client token and open the role chooser.
        signedIn("User", "no-such-token");
        MineMoneyActivity wallet = start(MineMoneyActivity.class);
        waitForToast("登录过期,请重新登录");
        assertEquals("", SharedPrefusUtil.getValue(wallet, "User", "apptoken", ""));
        assertEquals(LoginHomeActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }
}
