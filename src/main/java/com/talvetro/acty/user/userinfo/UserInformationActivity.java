/*
 * Shows the logged-in user's name, sex, mobile and avatar, and lets the user change them or log
 * out. Views are refilled from the stored user on every resume and after each successful save. Sex
 * changes go straight to the profile-save API, and name changes open ChangeNameActivity. Avatar
 * changes go through ImagePick, which reports the picked image to getToBitmap; that method uploads
 * the image to OSS and saves the returned key as the profile avatar. Upload outcomes are posted to
 * a Handler, which closes the progress dialog and refreshes the views.
 */
package com.talvetro.acty.user.userinfo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.talvetro.BaseApplication;
import com.talvetro.R;
import com.talvetro.acty.BaseActivity;
import com.talvetro.acty.main.MainActivity;
import com.talvetro.alioss.AliOss;
import com.talvetro.click.BackClick;
import com.talvetro.popup.GetPhotoListener;
import com.talvetro.popup.GetPhotoPopup;
import com.talvetro.popup.SelectSexListener;
import com.talvetro.popup.SelectSexPopup;
import com.talvetro.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ww.bean.ResponseBean;
import com.ww.bean.UserBean;
import com.ww.http.UserApi;
import com.ww.network.HttpCallback;
import com.ww.util.Debug;
import com.ww.util.DialogUtils;
import com.ww.util.FileUtils;
import com.ww.util.ImagePick;
import com.ww.util.ScreenUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserInformationActivity extends BaseActivity implements ImagePick.OnBitmapListener {

	private TextView name, sex, mobile;
	private LinearLayout edit_name, edit_sex, content;
	private TextView logout;
	private SelectSexPopup sexPopup;

	private CircleImageView avatar;
	private GetPhotoPopup photoPopup;

	private ImagePick imagePick;

	private ProgressDialog pro;
	private String filePath;

	/**
	 * Turns upload outcomes into UI work. Failure closes the dialog with a fixed failure toast.
	 * Success closes it with the server message and refreshes the views from the stored user,
	 * which by then holds the new avatar.
	 */
	private final class UserInfoHandler extends Handler {

		public final static int UPLOAD_FAIL = 1;
		public final static int UPLOAD_SUCCESS = 2;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_FAIL:
				dismissDialog("上传失败");
				break;
			case UPLOAD_SUCCESS:
				dismissDialog((String) msg.obj);
				updateUser();
				break;
			}
		}
	}

	/**
	 * The Handler is created during construction, so it is bound to the looper of the thread that
	 * builds the activity. Messages sent from the upload callbacks are handled on that thread.
	 */
	private Handler handler = new UserInfoHandler();

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_user_information;
	}

	@Override
	protected void initView() {
		setTitle("会员中心");
		getLeftTitleBtn(R.drawable.title_btn_back, new BackClick(this));
		edit_name = findView(R.id.edit_name);
		edit_sex = findView(R.id.select_sex);
		name = findView(R.id.name);
		sex = findView(R.id.sex);
		logout = findView(R.id.logout);
		avatar = findView(R.id.avatar);
		content = findView(R.id.content);
		mobile = findView(R.id.mobile);

		sexPopup = new SelectSexPopup(this);
		photoPopup = new GetPhotoPopup(this);
	}

	@Override
	protected void initListener() {
		addListener(edit_name);
		addListener(edit_sex);
		addListener(logout);
		addListener(avatar);

		photoPopup.setListener(new GetPhotoListener() {

			@Override
			public void get(Method method) {
				ImagePick imgPick = createImgPick();
				if (imgPick != null) {
					if (method == Method.ALBUM) {
						imgPick.getLocolPhoto();
					} else if (method == Method.SHOOT) {
						imgPick.getCameraPhoto();
					}
				}

			}
		});

		sexPopup.setListener(new SelectSexListener() {

			@Override
			public void selectSex(Sex sex) {
				onModifySex(sex);
			}
		});
	}

	/**
	 * With no SD card this shows a toast and returns null, so no pick starts. Otherwise it builds
	 * one ImagePick with a 1:1 crop aspect and reuses it. onActivityResult can then forward
	 * results to the same instance that started the pick.
	 */
	private ImagePick createImgPick() {
		ImagePick imgPick = null;
		if (!FileUtils.isSdcardExist()) {
			showToast("无SD卡");
		} else {
			if (imagePick == null) {
				imagePick = new ImagePick(this, this);
				imagePick.setAspectX(1);
				imagePick.setAspectY(1);
			}
			imgPick = imagePick;
		}
		return imgPick;
	}

	private void onModifySex(SelectSexListener.Sex sex) {
		// CANCEL does nothing. MALE maps to "1" and the other choice to "0". For example, picking
		// MALE when the stored sex is already "1" sends no request.
		if (SelectSexListener.Sex.CANCEL != sex) {
			final String sexCode = SelectSexListener.Sex.MALE == sex ? "1" : "0";
			UserBean bean = getUserBean();
			if (!sexCode.equals(bean.getSex())) {
				UserApi.profileSave(null, sexCode, null, null, new HttpCallback(this, true) {

					@Override
					public void resultSuccess(ResponseBean responseBean) {
						// The stored user changes only after the server accepts the new sex; the
						// views are then refreshed from it.
						UserBean bean = getUserBean();
						bean.setSex(sexCode);
						setUser(bean);
						updateUser();
					}
				});
			}
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume also picks up a name saved by ChangeNameActivity, which
		// writes the stored user before it finishes.
		updateUser();
	}

	private void updateUser() {
		UserBean bean = getUserBean();
		Debug.logError(bean.toString());
		name.setText(bean.getName());
		sex.setText(bean.getSexText());
		mobile.setText(bean.getMobile());
		ImageLoader.getInstance().displayImage(bean.getAvatar(), avatar, BaseApplication.getDisplayImageOptions(R.drawable.user_default_avatar, false));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_sex:
			sexPopup.show(content);
			break;
		case R.id.avatar:
			photoPopup.show(content);
			break;
		case R.id.edit_name:
			Intent intent = new Intent(this, ChangeNameActivity.class);
			// The request code is not checked; the new name is shown through the onResume refresh
			// instead.
			startActivityForResult(intent, 1);
			break;
		case R.id.logout:
			onLogout();
			break;
		}
	}

	private void onLogout() {
		// Confirming clears the stored user and the token, closes this screen and opens
		// MainActivity. Cancelling only dismisses the dialog.
		DialogUtils.showNotice(this, "是否确认退出登录!", "确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				setUser(null);
				BaseApplication.getInstance().setToken("");
				finish();
				startActivity(MainActivity.class);
			}
		}, "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	private void onShoot() {
		File file = new File(Environment.getExternalStorageDirectory() + "/luozhoudache/camera");
		if (!file.exists()) {
			file.mkdirs();
		}
		String fileName = file.getAbsolutePath();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
		filePath = fileName + "/test_" + sdf.format(new Date()) + ".png";
		Uri outputFileUri = Uri.fromFile(new File(filePath));

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);

		startActivityForResult(intent, 110);
	}

	private void onAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 111);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// imagePick stays null until a photo source is chosen with an SD card present. After that
		// it receives every result, and this activity is its OnBitmapListener (see getToBitmap).
		if (imagePick != null) {
			imagePick.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void upLoadBitmapOss(String path) {
		// The blocking progress dialog opens first. Only a handler message closes it, and every
		// success and failure path below sends one.
		showDialog();
		Debug.logError("path:" + path);
		// UPLOAD_SUCCESS is sent only after both the OSS upload and the profile save succeed. An
		// OSS or profile-save failure sends UPLOAD_FAIL.
		AliOss.asyncUploadByPath(this, "imestrans", AliOss.getUserAvatarFileName(getUserBean().getId()), path, "image/*", new SaveCallback() {

			@Override
			public void onSuccess(String oosKey) {
				Debug.logError("avatar:" + oosKey);
				// The OSS key is sent as the avatar argument. The stored avatar is then taken from
				// the response's "avatar" value, not from the key itself.
				UserApi.profileSave(null, null, oosKey, null, new HttpCallback(UserInformationActivity.this, true) {

					@Override
					public void resultSuccess(ResponseBean responseBean) {
						UserBean bean = getUserBean();
						bean.setAvatar(responseBean.getData().getString("avatar"));
						setUser(bean);
						Message msg = Message.obtain(handler, UserInfoHandler.UPLOAD_SUCCESS);
						msg.obj = responseBean.getMsg();
						msg.sendToTarget();
					}

					@Override
					public void resultError(int errorCode, String strUrl, String strMsg) {
						Message msg = Message.obtain(handler, UserInfoHandler.UPLOAD_FAIL);
						msg.sendToTarget();
					}
				});
			}

			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {

			}

			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				Debug.logError("objectKey:" + objectKey);
				Debug.logError("ossException:" + ossException);
				Message msg = Message.obtain(handler, UserInfoHandler.UPLOAD_FAIL);
				msg.sendToTarget();
			}
		});
	}

	private void showDialog() {
		// A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
		// It is skipped while the activity is finishing.
		if (pro == null || !pro.isShowing()) {
			if (!isFinishing()) {
				View view = LayoutInflater.from(this).inflate(R.layout.view_loading, null);
				ScreenUtil.initScale(view);
				pro = new ProgressDialog(this, R.style.LodingDialog);
				pro.setCanceledOnTouchOutside(false);
				pro.setCancelable(false);
				pro.show();
				// The custom loading view is set after show(), once the dialog has been created,
				// and then takes the place of its default content.
				pro.setContentView(view);
			}
		}
	}

	private void dismissDialog(String msg) {
		// A null or empty message shows no toast. The dialog is dismissed only if it is showing,
		// so an extra call does nothing.
		if (!TextUtils.isEmpty(msg)) {
			showToast(msg);
		}
		if (pro != null && pro.isShowing()) {
			pro.dismiss();
		}
	}

	@Override
	public void getToBitmap(String path, Bitmap bm) {
		// The picked bitmap is shown at once as a preview. On upload failure updateUser is not
		// called, so the preview stays until the next resume reloads the stored avatar.
		avatar.setImageBitmap(bm);
		upLoadBitmapOss(path);
	}

	@Override
	public void getToVideo(ImagePick.VideoInfo info) {
	}
}
