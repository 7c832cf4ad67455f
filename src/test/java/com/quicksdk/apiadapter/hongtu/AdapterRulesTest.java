/*
 * Drives SdkAdapter, PayAdapter and CheckGameRoleInfo directly, with channel answers chosen per
 * test, and checks what reaches QuickSDK's notifiers. Every notifier call is recorded in one list,
 * so each test compares the whole ordered sequence. Adapter and channel state is static: setup
 * installs the recorder, and teardown puts the channel, buy result and init flag back for the next
 * test.
 */
package com.quicksdk.apiadapter.hongtu;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.hongtu.sdk.HTApi;
import com.hongtu.sdk.HTExitResult;
import com.hongtu.sdk.HTFactory;
import com.hongtu.sdk.HTInitResult;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.talneto.mlbbgl.Html5WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The hongtu adapters' rules on the channel SDK's codes. */
@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {

    /**
     * Appended to by every notifier method; the tests assert on its exact order and length.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    /**
     * One object serves as all three notifiers, and both onFailed overloads record only the
     * message.
     */
    private class Recorder implements InitNotifier, ExitNotifier, PayNotifier {
        public void onSuccess() { heard.add("success"); }
        public void onFailed(String message, String trace) { heard.add("failed:" + message); }
        public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) { heard.add("paid"); }
        public void onFailed(String cpOrderID, String message, String trace) { heard.add("failed:" + message); }
        public void onCancel(String cpOrderID) { heard.add("cancelled"); }
    }

    /** The channel SDK answering init and exit with the given code. */
    private static class CodeChannel extends HTApi {
        private final int code;

        CodeChannel(int code) {
            this.code = code;
        }

        /**
         * Answers the observer at once on the calling thread, so each result is recorded before
         * the loop moves on.
         */
        @Override
        public void initSdk(Activity activity, String appId, String appKey, com.hongtu.sdk.IHTInitObsv observer) {
            observer.onInitFinish(new HTInitResult(code));
        }

        @Override
        public void exit(com.hongtu.sdk.IHTExitObsv observer) {
            observer.onExitFinish(new HTExitResult(code));
        }
    }

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Html5WebViewActivity.class).setup().get();
        Recorder recorder = new Recorder();
        QuickSDK.getInstance().setInitNotifier(recorder);
        QuickSDK.getInstance().setExitNotifier(recorder);
        QuickSDK.getInstance().setPayNotifier(recorder);
    }

    /**
     * Resets the static channel state: no channel is set, the buy result is 4 (the code the pay
     * tests treat as cancelled), and the adapter is marked initialized.
     */
    @After
    public void standIn() {
        HTFactory.setHTApi(null);
        HTApi.setBuyResult(4);
        SdkAdapter.initialized = true;
    }

    @Test
    public void initCodes() {
        // Five inits yield five entries. Codes 0 and 3 are expected as success, 1 and 2 as
        // failures with their own messages, and 9 as a failure with an empty message.
        for (int code : new int[] {0, 3, 1, 2, 9}) {
            HTFactory.setHTApi(new CodeChannel(code));
            SdkAdapter.getInstance().init(activity);
        }
        assertEquals(Arrays.asList("success", "success", "failed:初始化网络错误", "failed:初始化配置错误", "failed:"), heard);
    }

    @Test
    public void payCodesAndOrderIdPrefix() {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID("cp-1");
        order.setGoodsName("Diamond");
        order.setCount(1);
        order.setAmount(6);
        // The four codes map to paid, cancelled, a generic failure for 1000 and, for 7, a failure
        // carrying the buy result's text.
        for (int code : new int[] {0, 4, 1000, 7}) {
            HTApi.setBuyResult(code);
            PayAdapter.getInstance().pay(activity, "12345", "", order, new GameRoleInfo());
        }
        // Order IDs "9123" and "" (which falls back to "cp-1") are each expected to fail with the
        // same message, while "12345" above got a result for every code.
        PayAdapter.getInstance().pay(activity, "9123", "", order, new GameRoleInfo());
        PayAdapter.getInstance().pay(activity, "", "", order, new GameRoleInfo());
        assertEquals(Arrays.asList("paid", "cancelled", "failed:其他错误", "failed:HTBuyResult{mErrCode=7}",
                "failed:订单生成失败", "failed:订单生成失败"), heard);
    }

    @Test
    public void exitCodesAndExitBeforeInit() {
        // Five exits give four entries, so one of them is expected to report nothing; codes 6 and
        // 7 fail with distinct messages.
        for (int code : new int[] {1, 6, 7, 5}) {
            SdkAdapter.htApi = new CodeChannel(code);
            SdkAdapter.getInstance().exit(activity);
        }
        // An exit with no channel and no init must still run without throwing.
        SdkAdapter.initialized = false;
        SdkAdapter.htApi = null;
        SdkAdapter.getInstance().exit(activity);
        assertEquals(Arrays.asList("success", "failed:调用退出弹框失败", "failed:退出回调:调用关闭退出弹框", "success"), heard);
    }

    @Test
    public void roleInfoIsReadChecked() {
        CheckGameRoleInfo.setGameRoleInfo(null);
        assertEquals(Arrays.asList("", "", "", "", "", "0", "0", "0"), roleFields());

        // Fields left unset read as "", level "12" passes through, and the empty balance and
        // "vip3" both read "0".
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleID("r1");
        role.setServerName("One");
        role.setGameUserLevel("12");
        role.setGameBalance("");
        role.setVipLevel("vip3");
        CheckGameRoleInfo.setGameRoleInfo(role);
        assertEquals(Arrays.asList("r1", "", "", "One", "", "12", "0", "0"), roleFields());
    }

    private static List<String> roleFields() {
        return Arrays.asList(CheckGameRoleInfo.getGameRoleID(), CheckGameRoleInfo.getGameRoleName(),
                CheckGameRoleInfo.getServerID(), CheckGameRoleInfo.getServerName(), CheckGameRoleInfo.getPartyName(),
                CheckGameRoleInfo.getGameRoleLevel(), CheckGameRoleInfo.getGameBalance(), CheckGameRoleInfo.getVipLevel());
    }
}
