/*
 * Launches the app as Android would and plays the page's side through the "yofi" bridge. It then
 * reads back what the page was sent and what the channel object received. Answers reach the page
 * as javascript: URLs, which GamePage.loaded() collects after running the main thread. channel()
 * reads the object SdkAdapter holds, so the assertions see what the adapter passed on.
 */
package com.talneto.mlbbgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.hongtu.sdk.HTApi;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.hongtu.PayAdapter;
import com.quicksdk.apiadapter.hongtu.SdkAdapter;
import com.quicksdk.apiadapter.hongtu.UserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Logins, payments and role reports from the page through QuickSDK and the hongtu adapters to the channel SDK. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSdkTest {

    /**
     * Bridge arguments are JSON: callback names the page function the answer goes to, and param
     * carries the request.
     */
    private static final String LOGIN = "{\"callback\":\"onLogin\"}";
    private static final String PAY = "{\"callback\":\"onPay\",\"param\":{\"serverId\":\"s1\",\"serverName\":\"One\","
            + "\"roleName\":\"Hero\",\"roleId\":\"r1\",\"roleLevel\":12,\"cpOrderId\":\"cp-1\",\"productName\":\"Diamond\","
            + "\"amount\":\"6\",\"productId\":\"p6\",\"extraParam\":\"x\"}}";

    @After
    public void billUnpaid() {
        HTApi.setBuyResult(4);
    }

    /**
     * A role report whose submitType the tests vary; it carries no balance field.
     */
    private static String role(int submitType) {
        return "{\"param\":{\"submitType\":" + submitType + ",\"serverId\":\"s1\",\"serverName\":\"One\",\"roleName\":\"Hero\","
                + "\"roleId\":\"r1\",\"vipLevel\":3,\"roleLevel\":12,\"roleCreateTime\":\"1700000000\",\"battlePoint\":900}}";
    }

    private static HTApi channel() {
        return (HTApi) SdkAdapter.htApi;
    }

    @Test
    public void loginAnswersTheChannelUser() throws Exception {
        GamePage page = GamePage.launch();
        // Drains the startup loads, so later lists hold only this test's answers.
        page.loaded();
        page.yofi().login(LOGIN);
        // A first login answers twice: the onLogin call first, then deviceName with the device
        // model.
        List<String> urls = page.loaded();

        assertEquals("javascript:deviceName('" + Build.MODEL + "')", urls.get(1));
        String answer = urls.get(0);
        assertTrue(answer, answer.startsWith("javascript:onLogin(0,{") && answer.endsWith("})"));
        // The user object is the text between "javascript:onLogin(0," and the final parenthesis.
        JSONObject user = new JSONObject(answer.substring("javascript:onLogin(0,".length(), answer.length() - 1));
        assertEquals(0, user.getInt("code"));
        assertEquals("success", user.getString("msg"));
        assertEquals(channel().getLoginUin(), user.getString("userId"));
        assertEquals(channel().getLoginToken(), user.getString("accessToken"));
        assertEquals("10222", user.getString("channelId"));
    }

    @Test
    public void failedOrCancelledLoginAnswersOne() throws Exception {
        // Set before launch, because the app reads its meta-data as it starts; with APP_KEY empty,
        // login is expected to answer 1.
        GamePage.metaData().putString("APP_KEY", "");
        GamePage page = GamePage.launch();
        page.loaded();
        page.yofi().login(LOGIN);
        assertEquals(Arrays.asList("javascript:onLogin(1)"), page.loaded());

        // A cancelled channel login gives the same answer, 1.
        UserAdapter.getInstance().loginCanceled();
        assertEquals(Arrays.asList("javascript:onLogin(1)"), page.loaded());
    }

    @Test
    public void logoutFromGameOrChannelClearsUser() throws Exception {
        GamePage page = GamePage.launch();
        page.yofi().login(LOGIN);
        page.loaded();
        // A logout asked for by the game answers 4 and leaves no user.
        page.yofi().logout("{}");
        assertEquals(Arrays.asList("javascript:onLogin(4)"), page.loaded());
        assertNull(UserAdapter.getInstance().getUserInfo(page.activity));

        page.yofi().login(LOGIN);
        page.loaded();
        // A logout started by the channel gives the same answer and the same state.
        channel().sdkLogout();
        assertEquals(Arrays.asList("javascript:onLogin(4)"), page.loaded());
        assertNull(UserAdapter.getInstance().getUserInfo(page.activity));
    }

    @Test
    public void switchedAccountAnswersNextLogin() throws Exception {
        GamePage page = GamePage.launch();
        page.yofi().login(LOGIN);
        page.loaded();
        // A channel account switch tells the page 4, as a logout does.
        UserAdapter.getInstance().switchAccountSuccessed(page.activity, "u2", "hongtu", "t2");
        assertEquals(Arrays.asList("javascript:onLogin(4)"), page.loaded());

        page.yofi().login(LOGIN);
        List<String> urls = page.loaded();
        // One URL this time, not the two that a first login produces.
        assertEquals(1, urls.size());
        JSONObject user = new JSONObject(urls.get(0).substring("javascript:onLogin(0,".length(), urls.get(0).length() - 1));
        assertEquals("u2", user.getString("userId"));
        assertEquals("t2", user.getString("accessToken"));
    }

    @Test
    public void payAnswersPaidFailedOrNothingWhenCancelled() throws Exception {
        GamePage page = GamePage.launch();
        page.yofi().login(LOGIN);
        page.loaded();

        page.yofi().pay(PAY);
        // The static buy result is 4 here, and a cancelled payment sends the page nothing.
        assertEquals(Collections.emptyList(), page.loaded());
        HTApi.setBuyResult(0);
        page.yofi().pay(PAY);
        assertEquals(Arrays.asList("javascript:onPay(0)"), page.loaded());
        // The order ID used is expected to begin with 12, as in AdapterRulesTest, where "12345" is
        // paid and "9123" fails.
        assertTrue(PayAdapter.getInstance().getOrderId().startsWith(String.valueOf(12)));
        HTApi.setBuyResult(1000);
        page.yofi().pay(PAY);
        assertEquals(Arrays.asList("javascript:onPay(1)"), page.loaded());

        HTApi.setBuyResult(0);
        // With no param the payment fails, even though the channel would succeed.
        page.yofi().pay("{\"callback\":\"onPay\"}");
        assertEquals(Arrays.asList("javascript:onPay(1)"), page.loaded());
    }

    @Test
    public void roleReportsReachChannelWithTheirTypes() throws Exception {
        GamePage page = GamePage.launch();
        page.yofi().submitGameData(role(1));
        page.loaded();
        // Submit type 1 arrives as channel type 102, with vipLevel 3 as "3"; the balance is 0
        // because the report has none.
        assertEquals(102, channel().uploadedPlayerInfo.mType);
        assertEquals("r1", channel().uploadedPlayerInfo.mPlayerId);
        assertEquals("3", channel().uploadedPlayerInfo.mGameVipLevel);
        assertEquals(0f, channel().uploadedPlayerInfo.mBalance, 0f);

        page.yofi().login(LOGIN);
        // After login, two reports of type 2 are expected as 100 and then 101, so the first report
        // is told apart from later ones.
        page.yofi().submitGameData(role(2));
        page.loaded();
        assertEquals(100, channel().uploadedPlayerInfo.mType);
        page.yofi().submitGameData(role(2));
        page.loaded();
        assertEquals(101, channel().uploadedPlayerInfo.mType);
    }

    @Test
    public void adapterAnswersQuickSdk() throws Exception {
        GamePage page = GamePage.launch();
        SdkAdapter sdk = SdkAdapter.getInstance();
        // Fixed version strings the adapter reports to QuickSDK.
        assertEquals("5.0.0", sdk.getChannelSdkVersion());
        assertEquals("1", sdk.getSdkSubVersion());
        assertTrue(QuickSDK.getInstance().isShowExitDialog());
        page.yofi().login(LOGIN);
        page.loaded();
        assertEquals(channel().getLoginUin(), UserAdapter.getInstance().getUserInfo(page.activity).getUID());

        PayAdapter pay = PayAdapter.getInstance();
        assertEquals("http://callback.sdk.example/callback/12/YOUR_PRODUCT_CODE", pay.getCallbackURL());
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("12-cp");
        order.setGoodsName("Gold");
        order.setCount(3);
        // With an empty channel order ID the CP order ID is used. The count 3 is prefixed to the
        // goods name, giving "3Gold", while a count of 1 gives plain "Gold".
        pay.pay(page.activity, "", "", order, new GameRoleInfo());
        assertEquals("3Gold", pay.getGoodsDes());
        assertEquals("12-cp", pay.getOrderId());
        order.setCount(1);
        // A non-empty channel order ID is used instead of the CP one.
        pay.pay(page.activity, "12-channel", "", order, new GameRoleInfo());
        assertEquals("Gold", pay.getGoodsDes());
        assertEquals("12-channel", pay.getOrderId());
    }
}
