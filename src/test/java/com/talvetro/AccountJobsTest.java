/*
 * Runs each account job through the app's own screens under Robolectric, then checks three rules
 * those jobs rely on. Each step fills fields, clicks, takes the intent the click started and
 * builds or follows the next screen. It waits with until for replies before asserting on toasts,
 * dialogs and the server's stored records. The server is read both for what a user would receive,
 * such as the captcha answer and SMS code, and for what the app saved. The private helpers chain
 * shared paths, and the @Before method empties the recorded QQ and Weibo calls so each test sees
 * only its own.
 */
package com.talvetro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talvetro.acty.main.MainActivity;
import com.talvetro.acty.map.MapSelectedPlaceActivity;
import com.talvetro.acty.user.AddressActivity;
import com.talvetro.acty.user.OrderCenterActivity;
import com.talvetro.acty.user.SettingActivity;
import com.talvetro.acty.user.UserCenterActivity;
import com.talvetro.acty.user.invoicing.InvoicingActivity;
import com.talvetro.acty.user.login.ForgetPasswordActivity;
import com.talvetro.acty.user.login.ImageCatchDialog;
import com.talvetro.acty.user.login.LoginActivity;
import com.talvetro.acty.user.login.RegisterActivity;
import com.talvetro.acty.user.more.AboutUsActivity;
import com.talvetro.acty.user.more.FAQActivity;
import com.talvetro.acty.user.more.MoreActivity;
import com.talvetro.acty.user.more.UserOpinionActivity;
import com.talvetro.acty.user.more.UserProtocolActivity;
import com.talvetro.acty.user.trip.MyTripActivity;
import com.talvetro.acty.user.userinfo.ChangeNameActivity;
import com.talvetro.acty.user.userinfo.UserInformationActivity;
import com.talvetro.acty.user.wallet.MyWalletActivity;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.talvetro.share.weibo.WW_WeiboUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.ww.bean.UserBean;
import com.ww.util.PreferencesUtil;
import com.ww.util.ShareUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import backend.AccountEndpoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs U1-U10 (jobs.md), each run from the app's screens against the backend stand-in,
 * then the rules they rest on.
 */
public class AccountJobsTest extends JobTestBase {

    // ---- U1 ---------------------------------------------------------------------------------------

    @Test
    public void u1_logInChecksInputKeepsTokenAndOpensMain() {
        // When no one is logged in, the main screen's left title button leads to the login screen.
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.btn_title_left));
        LoginActivity login = (LoginActivity) next();

        // This number has only ten digits, so the mobile check fails with a toast before any
        // request is made.
        type(login, R.id.mobile, "1380013800");
        type(login, R.id.password, PASSWORD);
        click(login.findViewById(R.id.commit));
        assertEquals("请正确输入手机号!", ShadowToast.getTextOfLatestToast());

        type(login, R.id.mobile, MOBILE);
        // This is six characters counting the trailing space, yet it is refused as too short, so
        // the length check does not count that space.
        type(login, R.id.password, "12345 ");
        click(login.findViewById(R.id.commit));
        assertEquals("密码至少6位", ShadowToast.getTextOfLatestToast());

        // A wrong password does reach the server. The refusal comes back as a dialog, and no token
        // is kept.
        type(login, R.id.password, "654321");
        click(login.findViewById(R.id.commit));
        assertEquals("手机号或密码错误", dialogMessage(waitForDialog()));
        assertTrue(app().getToken().isEmpty());

        // Clears the recorded dialog so a later wait does not pick up this failure dialog again.
        ShadowAlertDialog.reset();
        type(login, R.id.password, PASSWORD);
        click(login.findViewById(R.id.commit));
        // Login replies asynchronously, and the screen finishes only after a success.
        until(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        String token = app().getToken();
        // The kept token resolves on the server to the user who just logged in.
        assertEquals(MOBILE, server.userByToken(token).getString("mobile"));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // later requests carry the token: main now opens the member centre, which loads this user
        UserCenterActivity centre = userCentre(main);
        assertEquals("13800138000", centre.getUserBean().getMobile());
    }

    // ---- U2 ---------------------------------------------------------------------------------------

    @Test
    public void u2_registerWithImageCaptchaAndSmsCode() throws Exception {
        // This mobile has no account yet, so registration can go ahead.
        String mobile = "13900139000";
        LoginActivity login = loginScreen();
        // The login screen's right title text opens registration.
        click(login.findViewById(R.id.text_right));
        RegisterActivity register = (RegisterActivity) next();
        assertEquals("新用户注册", text(register, R.id.text_title));

        type(register, R.id.mobile, mobile);
        click(register.findViewById(R.id.get_code));
        // Asking for a code first opens the image captcha screen, with the mobile as the "number"
        // extra. No SMS has been asked for yet.
        Intent captchaIntent = nextStarted();
        assertEquals(mobile, captchaIntent.getStringExtra("number"));
        // Robolectric records started intents without starting them, so the captcha screen is
        // built from the captured intent.
        ImageCatchDialog captcha = Robolectric.buildActivity(ImageCatchDialog.class, captchaIntent).setup().get();
        ImageView image = captcha.findViewById(R.id.cath_img);
        // The captcha image arrives asynchronously, so the test waits until a bitmap is set and
        // then checks that it is not empty.
        until(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() != null);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);

        // The server stored the expected answer when it served the image for this mobile.
        String answer = server.area(AccountEndpoints.class).captchaAnswer(mobile);
        ((EditText) captcha.findViewById(R.id.cath_img_edit)).setText(answer);
        click(captcha.findViewById(R.id.btn_ok));
        assertTrue(captcha.isFinishing());
        // Robolectric does not pass results between screens, so the captcha's result is handed
        // back to registration under request code 10001, as passCaptcha also does.
        shadowOf(register).receiveResult(captchaIntent, 10001, shadowOf(captcha).getResultIntent());

        // Once the SMS code is requested, the button counts down with text ending in "s)重发" and
        // cannot be clicked.
        until(() -> text(register, R.id.get_code).endsWith("s)重发"));
        assertFalse(register.findViewById(R.id.get_code).isClickable());
        String code = server.area(AccountEndpoints.class).smsCode(mobile);
        assertNotNull(code);

        type(register, R.id.verify_code, code);
        type(register, R.id.password, "abc123");
        click(register.findViewById(R.id.commit));
        until(register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        JSONObject user = server.userByMobile(mobile);
        // The server keeps the password as the lowercase hex MD5 of the plain text.
        assertEquals(md5("abc123"), user.getString("passwd"));
        // Registering also logs in, since the app's token now belongs to the new user.
        assertEquals(user.getString("id"), server.userByToken(app().getToken()).getString("id"));
        // left as a log in leaves it: back home, the OSS credentials for an avatar upload come
        assertEquals(mobile, PreferencesUtil.getUsername(app()));
        // Starting main with the session in place fetches the OSS credentials.
        start(MainActivity.class);
        assertNotNull(app().getOssBean());

        // registering finishes the login screen too, and the new user can log in
        shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class), Activity.RESULT_OK, null);
        // On RESULT_OK from registration, the login screen finishes itself as well.
        assertTrue(login.isFinishing());
        logIn(mobile, "abc123");
    }

    // ---- U3 ---------------------------------------------------------------------------------------

    @Test
    public void u3_resetPassword() throws Exception {
        LoginActivity login = loginScreen();
        click(login.findViewById(R.id.forget_pass));
        ForgetPasswordActivity forget = (ForgetPasswordActivity) next();
        assertEquals("找回密码", text(forget, R.id.text_title));
        assertEquals("确定", text(forget, R.id.commit));

        type(forget, R.id.mobile, MOBILE);
        passCaptcha(forget, MOBILE);
        // The countdown shows the code request went out, so the server now holds an SMS code for
        // this mobile.
        until(() -> text(forget, R.id.get_code).endsWith("s)重发"));
        type(forget, R.id.verify_code, server.area(AccountEndpoints.class).smsCode(MOBILE));
        type(forget, R.id.password, "newpass");
        click(forget.findViewById(R.id.commit));
        until(forget::isFinishing);
        assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
        // The new password is stored hashed in the same way as at registration.
        assertEquals(md5("newpass"), server.userByMobile(MOBILE).getString("passwd"));

        // A fresh login screen refuses the old password, and the new password then logs in.
        LoginActivity again = start(LoginActivity.class);
        type(again, R.id.mobile, MOBILE);
        type(again, R.id.password, PASSWORD);
        click(again.findViewById(R.id.commit));
        assertEquals("手机号或密码错误", dialogMessage(waitForDialog()));
        logIn(MOBILE, "newpass");
    }

    // ---- U4 ---------------------------------------------------------------------------------------

    @Test
    public void u4_memberCentreShowsProfileAndOpensEachRow() {
        MainActivity main = logIn(MOBILE, PASSWORD);
        // The name is changed on the server after login, so seeing it in the centre shows that the
        // centre loads the profile from the server.
        server.userByMobile(MOBILE).put("name", "张三丰");
        UserCenterActivity centre = userCentre(main);
        until(() -> "张三丰".equals(text(centre, R.id.textName)));
        assertEquals("会员中心", text(centre, R.id.text_title));

        // Each row pairs a clickable row id with the screen class its click must start.
        Object[][] rows = {
                {R.id.route, MyTripActivity.class}, {R.id.order_center, OrderCenterActivity.class},
                {R.id.addresses, AddressActivity.class}, {R.id.wallet, MyWalletActivity.class},
                {R.id.invoice, InvoicingActivity.class}, {R.id.setting, SettingActivity.class},
                {R.id.more, MoreActivity.class}, {R.id.user_info, UserInformationActivity.class},
        };
        for (Object[] row : rows) {
            click(centre.findViewById((Integer) row[0]));
            Intent next = nextStarted();
            assertEquals(((Class<?>) row[1]).getName(), next.getComponent().getClassName());
            // Only the settings screen is handed the loaded user, as the "user" extra;
            // settingWithoutAUserToastsAndCloses covers a start without it.
            if (row[1] == SettingActivity.class) {
                assertEquals(MOBILE, ((UserBean) next.getSerializableExtra("user")).getMobile());
            }
        }
    }

    // ---- U5 ---------------------------------------------------------------------------------------

    @Test
    public void u5_personalInfoSexAvatarAndLogOut() throws Exception {
        UserCenterActivity centre = userCentre(logIn(MOBILE, PASSWORD));
        click(centre.findViewById(R.id.user_info));
        UserInformationActivity info = (UserInformationActivity) next();
        // These are the seeded profile values for MOBILE.
        assertEquals("张三", text(info, R.id.name));
        assertEquals("男", text(info, R.id.sex));
        assertEquals(MOBILE, text(info, R.id.mobile));

        // sex
        click(info.findViewById(R.id.select_sex));
        PopupWindow sexPopup = latestPopup();
        assertTrue(sexPopup.isShowing());
        // Picking female changes the label once the server accepts it, stores "0" there, and
        // closes the popup.
        click(sexPopup.getContentView().findViewById(R.id.female));
        until(() -> "女".equals(text(info, R.id.sex)));
        assertEquals("0", server.userByMobile(MOBILE).getString("sex"));
        assertFalse(sexPopup.isShowing());

        // avatar: album, 1:1, OSS upload, profileSave, shown
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(info.findViewById(R.id.avatar));
        click(latestPopup().getContentView().findViewById(R.id.album));
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked photo is a 120x80 PNG registered under this content URI, so the app's content
        // resolver reads these bytes.
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(info.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png(120, 80)));
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        ImageView avatar = info.findViewById(R.id.avatar);
        Bitmap preview = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // A 120x80 source gives a square preview, which shows the 1:1 crop was applied.
        assertEquals(preview.getWidth(), preview.getHeight());
        // The test waits first for the server to record the uploaded key, then for the save toast.
        until(() -> server.userByMobile(MOBILE).getString("avatar").contains("avatar/1_"));
        until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = server.userByMobile(MOBILE).getString("avatar");
        // the URL the app is given serves the upload
        HttpURLConnection served = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, served.getResponseCode());
        assertTrue(served.getContentLength() > 0);
        // The app's cached user holds the same URL.
        assertEquals(url, app().getUserBean().getAvatar());

        // another avatar whose profile save is refused (the session has run out): the wait ends
        app().setToken("a-token-the-server-does-not-know");
        click(info.findViewById(R.id.avatar));
        click(latestPopup().getContentView().findViewById(R.id.album));
        Intent again = nextStarted();
        shadowOf(info.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png(120, 80)));
        shadowOf(info).receiveResult(again, Activity.RESULT_OK, new Intent().setData(photo));
        // A failure shows a toast, and no progress dialog may still be showing once it has.
        until(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }

        // log out
        click(info.findViewById(R.id.logout));
        AlertDialog confirm = waitForDialog();
        assertEquals("是否确认退出登录!", dialogMessage(confirm));
        // Confirming clears the user and the token, finishes the info screen and starts main.
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        assertNull(app().getUserBean());
        assertTrue(app().getToken().isEmpty());
        assertTrue(info.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    // ---- U6 ---------------------------------------------------------------------------------------

    @Test
    public void u6_changeName() {
        UserCenterActivity centre = userCentre(logIn(MOBILE, PASSWORD));
        click(centre.findViewById(R.id.user_info));
        UserInformationActivity info = (UserInformationActivity) next();
        // Keeps the info screen's controller so the screen can be paused and resumed after the
        // name changes.
        ActivityController<?> infoScreen = controller(info);
        click(info.findViewById(R.id.edit_name));
        ChangeNameActivity change = (ChangeNameActivity) next();
        assertEquals("张三", text(change, R.id.name));

        // A name of only spaces counts as empty, so a toast appears and the screen stays open.
        type(change, R.id.name, "  ");
        click(change.findViewById(R.id.text_right));
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        type(change, R.id.name, "李四");
        click(change.findViewById(R.id.text_right));
        until(change::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李四", server.userByMobile(MOBILE).getString("name"));
        // back on the info screen the new name shows
        infoScreen.pause().resume();
        assertEquals("李四", text(info, R.id.name));
    }

    // ---- U7 ---------------------------------------------------------------------------------------

    @Test
    public void u7_pushSwitch() {
        UserCenterActivity centre = userCentre(logIn(MOBILE, PASSWORD));
        click(centre.findViewById(R.id.setting));
        SettingActivity setting = (SettingActivity) next();
        SwitchCompat push = setting.findViewById(R.id.push);
        // Push starts switched on for the seeded user.
        assertTrue(push.isChecked());

        click(push);
        // Each toggle is saved on the server as "0" for off and "1" for on.
        until(() -> "0".equals(server.userByMobile(MOBILE).getString("is_push")));
        click(push);
        until(() -> "1".equals(server.userByMobile(MOBILE).getString("is_push")));
    }

    // ---- U8 ---------------------------------------------------------------------------------------

    @Test
    public void u8_commonAddressesListAddEditDelete() {
        UserCenterActivity centre = userCentre(logIn(MOBILE, PASSWORD));
        click(centre.findViewById(R.id.addresses));
        AddressActivity address = (AddressActivity) next();
        assertEquals("常用地址管理", text(address, R.id.text_title));
        // The seeded data give a home address, no work address and one other saved address in the
        // list.
        until(() -> "泸州汽车站".equals(text(address, R.id.home_address)));
        assertEquals("", text(address, R.id.work_address));
        ListView list = address.findViewById(R.id.addressListView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("泸州云龙机场", rowText(list, 0));

        // work slot: first time, so "增加地址"; the place picked on the map screen is saved as type 2
        click(address.findViewById(R.id.work));
        Intent pickWork = nextStarted();
        assertEquals("增加地址", pickWork.getStringExtra("title"));
        shadowOf(address).receiveResult(pickWork, Activity.RESULT_OK, pickOnMap(pickWork, "火车站"));
        assertEquals("泸州火车站", text(address, R.id.work_address));
        // The save finishes after the label updates, so the test waits for the server row of type
        // 2, which must also hold a longitude.
        until(() -> server.find("addresses", "type", "2") != null);
        assertEquals("泸州火车站", server.find("addresses", "type", "2").getString("name"));
        assertFalse(server.find("addresses", "type", "2").getString("loc_lon").isEmpty());

        // add: type 9, joins the list
        click(address.findViewById(R.id.text_right));
        Intent pickNew = nextStarted();
        shadowOf(address).receiveResult(pickNew, Activity.RESULT_OK, pickOnMap(pickNew, "江北"));
        // The list grows only after the server saves, so the test waits for the count.
        until(() -> list.getAdapter().getCount() == 2);
        assertEquals("重庆江北机场", rowText(list, 1));
        assertEquals("9", server.find("addresses", "name", "重庆江北机场").getString("type"));

        // edit a list row: "修改地址", the position comes back with the place
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent pickEdit = nextStarted();
        assertEquals("修改地址", pickEdit.getStringExtra("title"));
        shadowOf(address).receiveResult(pickEdit, Activity.RESULT_OK, pickOnMap(pickEdit, "汽车站"));
        // The list shows the new name only after the server has renamed row 2.
        until(() -> "泸州汽车站".equals(server.find("addresses", "id", "2").getString("name")));
        assertEquals("泸州汽车站", rowText(list, 0));

        // long press: confirm, delete; the press is used up, so no edit screen opens
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0));
        AlertDialog confirm = waitForDialog();
        assertEquals("确定删除此地址?", dialogMessage(confirm));
        click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // Deleting removes row 2 on the server and brings the list back to one entry.
        until(() -> list.getAdapter().getCount() == 1);
        assertNull(server.find("addresses", "id", "2"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(address).getNextStartedActivity());
    }

    // ---- U9 ---------------------------------------------------------------------------------------

    @Test
    public void u9_moreFeedbackAboutFaqProtocol() {
        UserCenterActivity centre = userCentre(logIn(MOBILE, PASSWORD));
        click(centre.findViewById(R.id.more));
        MoreActivity more = (MoreActivity) next();

        click(more.findViewById(R.id.suggestion));
        UserOpinionActivity opinion = (UserOpinionActivity) next();
        // An empty suggestion is refused with a toast, and nothing reaches the feedback table.
        click(opinion.findViewById(R.id.btnCommit));
        assertEquals("请输入您的建议", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.table("feedback").size());
        type(opinion, R.id.editContent, "希望增加夜班车");
        click(opinion.findViewById(R.id.btnCommit));
        until(opinion::isFinishing);
        assertEquals("感谢您的建议", ShadowToast.getTextOfLatestToast());
        assertEquals("希望增加夜班车", server.table("feedback").getJSONObject(0).getString("content"));
        // The feedback row is tied to the logged-in user's id, "1".
        assertEquals("1", server.table("feedback").getJSONObject(0).getString("user_id"));

        click(more.findViewById(R.id.about_us));
        AboutUsActivity about = (AboutUsActivity) next();
        assertEquals("当前版本：1.0", text(about, R.id.version_name));

        click(more.findViewById(R.id.f_and_q));
        FAQActivity faq = (FAQActivity) next();
        assertEquals("FAQ", text(faq, R.id.text_title));

        click(more.findViewById(R.id.protocol));
        UserProtocolActivity protocol = (UserProtocolActivity) next();
        assertEquals("用户协议", text(protocol, R.id.text_title));
    }

    // ---- U10 --------------------------------------------------------------------------------------

    @Test
    public void u10_shareToQqQzoneWeChatWeiboAndSms() {
        // Sharing needs only a host activity, not a login, and the popup is anchored on one of its
        // views.
        MoreActivity screen = start(MoreActivity.class);
        String content = "我刚坐了一趟车";
        String url = "http://127.0.0.1/share/7";
        ShareUtil.showSharePopup(screen, screen.findViewById(R.id.protocol), content, url);
        PopupWindow popup = latestPopup();
        View v = popup.getContentView();

        click(v.findViewById(R.id.share_qq_friend));
        // Tencent.last() gives the most recent recorded call, with its method name, parameters and
        // listener.
        Tencent.Call qq = Tencent.last();
        assertEquals("shareToQQ", qq.method);
        assertEquals("智慧出行", qq.params.getString("title"));
        assertEquals(content, qq.params.getString("summary"));
        assertEquals(url, qq.params.getString("targetUrl"));
        // Calling the listener directly checks that success, error and cancel each map to their
        // own toast.
        qq.listener.onComplete(null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        qq.listener.onError(new UiError(-1, "", ""));
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        qq.listener.onCancel();
        assertEquals("取消分享", ShadowToast.getTextOfLatestToast());

        click(v.findViewById(R.id.share_qq_zone));
        Tencent.Call zone = Tencent.last();
        assertEquals("shareToQzone", zone.method);
        assertEquals(content, zone.params.getString("summary"));
        assertEquals(url, zone.params.getString("targetUrl"));
        // Qzone is given an empty image list rather than a missing one.
        assertTrue(zone.params.getStringArrayList("imageUrl").isEmpty());
        zone.listener.onComplete(null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        click(v.findViewById(R.id.share_weixin_friend));
        click(v.findViewById(R.id.share_weixin));
        // Friend and then timeline send two requests, and the loop expects scene 0 then scene 1,
        // WeChat's session and timeline scenes.
        assertEquals(2, WXAPIFactory.sent.size());
        for (int i = 0; i < 2; i++) {
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sent.get(i);
            assertEquals(i, req.scene);
            assertEquals("智慧出行", req.message.title);
            assertEquals(content, req.message.description);
            assertEquals(url, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        }

        click(v.findViewById(R.id.share_xinlang));
        Intent weiboIntent = nextStarted();
        assertEquals(WW_WeiboUtil.class.getName(), weiboIntent.getComponent().getClassName());
        // The Weibo share runs in its own activity, which is built from the captured intent, and
        // creating it sends the request.
        ActivityController<WW_WeiboUtil> weiboScreen = Robolectric.buildActivity(WW_WeiboUtil.class, weiboIntent).setup();
        WW_WeiboUtil weibo = weiboScreen.get();
        WeiboShareSDK.Request sent = WeiboShareSDK.requests.get(WeiboShareSDK.requests.size() - 1);
        assertEquals(content, sent.request.multiMessage.textObject.text);
        assertEquals(url, sent.request.multiMessage.mediaObject.actionUrl);
        // A new intent carrying response code 0 counts as success, so it shows a toast and
        // finishes the screen.
        weiboScreen.newIntent(WeiboShareSDK.response(0));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(weibo.isFinishing());

        // the popup stays open until cancel
        assertTrue(popup.isShowing());
        click(v.findViewById(R.id.cancel));
        assertFalse(popup.isShowing());

        // An SMS share starts a SENDTO intent to "smsto:" plus the number, with the text in
        // "sms_body".
        ShareUtil.shareToSMS(screen, "13800138000", content);
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13800138000", sms.getDataString());
        assertEquals(content, sms.getStringExtra("sms_body"));
    }

    // ---- rules the jobs rest on ------------------------------------------------------------------

    @Test
    public void captchaWrongAnswerShowsNoticeAndOpensANewCaptcha() {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.mobile, "13900139001");
        click(register.findViewById(R.id.get_code));
        Intent captchaIntent = nextStarted();
        ImageCatchDialog captcha = Robolectric.buildActivity(ImageCatchDialog.class, captchaIntent).setup().get();
        // The test waits until the server has made a captcha for this mobile, which means the
        // image request was served.
        until(() -> server.area(AccountEndpoints.class).captchaAnswer("13900139001") != null);

        // With the answer box empty, the captcha screen warns with a dialog and stays open.
        click(captcha.findViewById(R.id.btn_ok));
        assertEquals("请输入运算结果", dialogMessage(waitForDialog()));
        assertFalse(captcha.isFinishing());
        ShadowAlertDialog.reset();

        // The answer is numeric, so adding one gives an answer that is surely wrong.
        String wrong = String.valueOf(Integer.parseInt(server.area(AccountEndpoints.class).captchaAnswer("13900139001")) + 1);
        ((EditText) captcha.findViewById(R.id.cath_img_edit)).setText(wrong);
        click(captcha.findViewById(R.id.btn_ok));
        // A wrong answer still returns to registration, which gets the server's refusal as a
        // notice dialog.
        shadowOf(register).receiveResult(captchaIntent, 10001, shadowOf(captcha).getResultIntent());
        AlertDialog notice = waitForDialog();
        assertEquals("图片验证码错误", dialogMessage(notice));
        // Accepting the notice opens a fresh captcha, and the code button has not started counting
        // down.
        click(notice.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(ImageCatchDialog.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("获取验证码", text(register, R.id.get_code));
    }

    @Test
    public void registeringATakenMobileIsRefusedWhenAskingForTheCode() {
        RegisterActivity register = start(RegisterActivity.class);
        type(register, R.id.mobile, MOBILE);
        // For a mobile that already has an account, the code request is refused after the captcha
        // and no SMS code is created.
        passCaptcha(register, MOBILE);
        assertEquals("该手机号已注册", dialogMessage(waitForDialog()));
        assertNull(server.area(AccountEndpoints.class).smsCode(MOBILE));
    }

    @Test
    public void settingWithoutAUserToastsAndCloses() {
        // Without a "user" extra, the settings screen shows a toast and finishes at once.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup().get();
        assertEquals("系统错误", ShadowToast.getTextOfLatestToast());
        assertTrue(setting.isFinishing());
    }

    // ---- helpers ------------------------------------------------------------------------------------

    @Before
    public void nothingShared() {
        // The QQ and Weibo call lists are static, so they are emptied before each test to keep
        // Tencent.last() and the last Weibo request this test's own.
        Tencent.calls.clear();
        WeiboShareSDK.requests.clear();
    }

    /** The app's start, not logged in: main's user button opens the login screen. */
    private LoginActivity loginScreen() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.btn_title_left));
        return (LoginActivity) next();
    }

    /** Logs in through the login screen; returns the main screen that login opens. */
    private MainActivity logIn(String mobile, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.mobile, mobile);
        type(login, R.id.password, password);
        click(login.findViewById(R.id.commit));
        until(login::isFinishing);
        // Confirms that the stored token belongs to this mobile before returning main.
        assertEquals(mobile, server.userByToken(app().getToken()).getString("mobile"));
        return (MainActivity) next();
    }

    /** Main's user button, logged in: the member centre with the profile loaded. */
    private UserCenterActivity userCentre(MainActivity main) {
        click(main.findViewById(R.id.btn_title_left));
        UserCenterActivity centre = (UserCenterActivity) next();
        // Waits until the centre has a user and its name label shows that user's name, so the
        // profile load has completed.
        until(() -> centre.getUserBean() != null && centre.getUserBean().getName().equals(text(centre, R.id.textName)));
        return centre;
    }

    /** get_code, the captcha answered right, back on the screen: the SMS code is asked for. */
    private void passCaptcha(Activity screen, String mobile) {
        click(screen.findViewById(R.id.get_code));
        Intent captchaIntent = nextStarted();
        ImageCatchDialog captcha = Robolectric.buildActivity(ImageCatchDialog.class, captchaIntent).setup().get();
        // The server creates the answer when it serves the image, so the helper waits for it
        // before typing.
        until(() -> server.area(AccountEndpoints.class).captchaAnswer(mobile) != null);
        ((EditText) captcha.findViewById(R.id.cath_img_edit)).setText(server.area(AccountEndpoints.class).captchaAnswer(mobile));
        click(captcha.findViewById(R.id.btn_ok));
        shadowOf(screen).receiveResult(captchaIntent, 10001, shadowOf(captcha).getResultIntent());
        // Runs the pending work, so the code request is under way by the time callers look for the
        // countdown or a refusal.
        idle();
    }

    /** On the map screen started with this intent: search the key, take the first place; its result. */
    private Intent pickOnMap(Intent launching, String key) {
        assertEquals(MapSelectedPlaceActivity.class.getName(), launching.getComponent().getClassName());
        MapSelectedPlaceActivity map = Robolectric.buildActivity(MapSelectedPlaceActivity.class, launching).setup().get();
        // The map screen's title is the "title" extra it was started with.
        assertEquals(launching.getStringExtra("title"), text(map, R.id.text_title));
        type(map, R.id.editSearch, key);
        click(map.findViewById(R.id.viewSearch));
        ListView places = map.findViewById(R.id.listview);
        // Search results arrive asynchronously, so the helper waits for at least one before taking
        // row 0.
        until(() -> places.getAdapter().getCount() > 0);
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        return shadowOf(map).getResultIntent();
    }

    private static String rowText(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // Each address row shows its name in the view with id route.
        return String.valueOf(((TextView) row.findViewById(R.id.route)).getText());
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Formatter prints a negative byte as its unsigned value, so -1 becomes "ff" and the
        // digest gives 32 hex digits.
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static byte[] png(int w, int h) {
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // A solid opaque colour, so the bytes decode back to a w by h image; PNG is lossless, so
        // the quality of 100 has no effect.
        bm.eraseColor(0xff3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
