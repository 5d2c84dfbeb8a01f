/*
 * Shows and edits the signed-in user's avatar, nickname, sex, phone number and birthday, and
 * handles signing out. initView and initListener fill the text views from the user held by
 * UserInformation. Each edit dialog writes the new value into its TextView and records the field
 * in changeFlag. It then sends an UpdateInforRequest carrying only that field through
 * UpdateUserInforBusin. onEventMainThread copies the field into userInfo on response code 2, and
 * onDestroyView writes the screen values back to UserInformation and sets an activity result.
 * Avatar changes go from a camera or gallery popup, through PhotoUtil cropping in
 * onActivityResult, and end in setImage.
 */
package com.velronex.etcall.module.fragment.mine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Selection;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.android.pushservice.PushManager;
import com.velronex.etcall.R;
import com.velronex.etcall.activity.EtApplication;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.Atts;
import com.velronex.etcall.beans.UserInformations;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.business.imp.UpdateUserInforBusin;
import com.velronex.etcall.common.factory.BusinessFactory;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.http.response.EtResponse;
import com.velronex.etcall.common.util.DateUtil;
import com.velronex.etcall.common.util.PermissionManager;
import com.velronex.etcall.common.util.PhotoUtil;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.ToastUtil;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.common.util.glide.GlideCircleTransform;
import com.velronex.etcall.common.util.glide.GlideUtil;
import com.velronex.etcall.module.Interface.ChangeImageListener;
import com.velronex.etcall.module.db.UserInformation;
import com.velronex.etcall.module.fragment.login.LoginActivity;
import com.velronex.etcall.requestBeans.UpdateInforRequest;
import com.velronex.etcall.utils.Log;
import com.velronex.etcall.utils.LoginUtils;
import com.velronex.etcall.xmpp.AsMackUtil;
import com.google.gson.Gson;

import java.io.File;

/**
 * 账号
 */
public class AccountFragment extends BaseFragment implements OnClickListener, ChangeImageListener {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult;
	 * IMAGE_COMPLETE is the result whose data goes to PhotoUtil.getImageToView.
	 */
	public static final int IMAGE_REQUEST_CODE = 0;
	public static final int CAMERA_REQUEST_CODE = 1;
	public static final int IMAGE_COMPLETE = 2;
	public static final int ALBUM_PICK_PICTURE = 3;
	/**
	 * The leading slash is needed because this is appended directly to the external storage path
	 * in onActivityResult, and the camera intent must target that same file.
	 */
	private static final String IMAGE_FILE_NAME = "/faceImage.jpg";
	private DateUtil date;
	private PopupWindow popWindow;
	private LayoutInflater layoutInflater;

	/**
	 * PopuwindowView
	 */
	private TextView photograph, albums;
	private LinearLayout cancel;
	private AlertDialog myDialog;
	private EditText mEditText;
	private Window dialogView;
	private ImageView user_icon;
	private TextView tv_nickname, tv_sex, tv_number, tv_brith;
	private UserInformations userInfo;
	/**
	 * Values for changeFlag, which tells onEventMainThread which single field the last request
	 * changed; -1 means nothing is pending.
	 */
	public static final int NAME_CHANGED = 0;
	public static final int SEX_CHANGED = 1;
	public static final int BIRTHDAY_CHANGED = 2;
	public static final int MOBILE_CHANGED = 3;
	private UpdateInforRequest updateInforRequest;
	private Atts addRequest;
	/**
	 * These hold the value sent in the last request so that onEventMainThread can apply it once a
	 * code-2 response arrives; by then sex holds "0" or "1", not the displayed text.
	 */
	private String name, sex, birthday, phone_num;
	private int changeFlag = -1;
	private String newName;
	/**
	 * Because this is static, it is shared by every instance of the fragment; onDestroyView reads
	 * it to decide whether to write the screen values back.
	 */
	private static boolean hasChanged = false;
	@Override
	protected void initView() {
		rootView = UIUtils.inflate(R.layout.account_fragment);
		// Binds the click handlers; onDestroyView unbinds them and onResume binds them again.
		ButterKnife.bind(this, rootView);
		MainActivity.getActivity().setTag(getClass());
		tv_nickname = (TextView) rootView.findViewById(R.id.tv_nickname);
		tv_sex = (TextView) rootView.findViewById(R.id.tv_sex);
		tv_number = (TextView) rootView.findViewById(R.id.tv_number);
		tv_brith = (TextView) rootView.findViewById(R.id.tv_brith);
		user_icon = (ImageView) rootView.findViewById(R.id.user_icon);
		layoutInflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		// 创建 ClipHeadPhoto/cache 目录
		File tempFile = new File(Environment.getExternalStorageDirectory(), "ClipHeadPhoto" + "/" + "cache");
		// 判断是否存在此文件夹
		if (!tempFile.exists()) {
			// Makes sure ClipHeadPhoto/cache exists under external storage before any photo work;
			// mkdirs also creates the missing parent folder.
			tempFile.mkdirs();
		}
	}

	@Override
	protected void initTitle() {
		// Clicks on the left image reach onClick below, which returns to MineFragment.
		uitl = new TitleManageUitl(MainActivity.getActivity(), View.VISIBLE);
		uitl.setMainTitleText("账号");
		uitl.setLeftImage(R.mipmap.back);
		uitl.isShowLeftImage(View.VISIBLE);
		uitl.initTitleClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onResume() {
		// Rebinding on every resume restores the click handlers that onDestroyView removed with
		// ButterKnife.unbind.
		ButterKnife.bind(this, rootView);
		super.onResume();
	}

	@OnClick({ R.id.headimg_layout, R.id.nickname_layout,
			R.id.sex_layout, R.id.number_layout, R.id.btn_exitlogin,R.id.brith_layout })
	public void onButterClick(View v) {
		// Lazily creates the one request that all edits share; each edit then replaces its atts
		// with a fresh Atts holding just the field being changed.
		getUpdateUserInfo();
		switch (v.getId()) {
		case R.id.headimg_layout:
			// Without camera permission, the user is sent to settings and the photo popup is not
			// shown, so gallery picking is blocked here as well.
			if(!PermissionManager.hasPerssion(MainActivity.getActivity(), Manifest.permission.CAMERA)){
				PermissionManager.gotoPermissionSetting(MainActivity.getActivity());
				ToastUtil.show(MainActivity.getActivity(), "请设置相机访问权限", 1000);

			}else {
				showPopupWindow(user_icon);
			}
			break;
		case R.id.nickname_layout: // 昵称
			myDialog = new AlertDialog.Builder(getActivity()).create();
			// 允许对话框获取焦点并弹出输入法
			myDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

			myDialog.setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_select_nickname, null));
			myDialog.setCancelable(false);
			myDialog.show();
			// Setting the content after show replaces the dialog's view, so the fields are looked
			// up through the window rather than through the view passed to setView.
			myDialog.getWindow().setContentView(R.layout.dialog_select_nickname);
			dialogView = myDialog.getWindow();
			mEditText = (EditText) dialogView.findViewById(R.id.et_name);

			if (userInfo != null && userInfo.getName() != null) {
				mEditText.setText(userInfo.getName());
				// Puts the cursor after the prefilled name.
				Selection.setSelection(mEditText.getText(), mEditText.length());
			}

			dialogView.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					myDialog.dismiss();
					// newName is kept separately from name so that onDestroyView can store it and
					// return it as "uName" in the activity result.
					newName = mEditText.getText().toString();
					tv_nickname.setText(newName);
					// 设置需要修改标志位
					changeFlag = NAME_CHANGED;
					hasChanged = true;
					addRequest = new Atts();
					name = tv_nickname.getText().toString();
					addRequest.setName(name);
					updateInforRequest.setAtts(addRequest);
					updateUserInfor(updateInforRequest);
				}
			});
			dialogView.findViewById(R.id.tv_cancle).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					myDialog.dismiss();

				}
			});
			break;
		case R.id.sex_layout: // 性别
			myDialog = new AlertDialog.Builder(getActivity()).create();
			myDialog.show();
			myDialog.getWindow().setContentView(R.layout.dialog_select_sex);
			dialogView = myDialog.getWindow();

			RadioGroup rgSex = (RadioGroup) dialogView.findViewById(R.id.rg_sex);
			rgSex.check(0);
			// The dialog closes as soon as a button is picked; there is no confirm step, and the
			// text of the chosen RadioButton becomes the shown sex.
			rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					myDialog.dismiss();
					RadioButton rb = (RadioButton) myDialog.getWindow()
							.findViewById(checkedId);
					sex = (String) rb.getText();
					tv_sex.setText(sex);
					// 设置需要修改标志位
					changeFlag = SEX_CHANGED;
					hasChanged = true;
					addRequest = new Atts();
					sex = tv_sex.getText().toString();
					// Displayed "女" maps to "1" and anything else maps to "0", matching
					// initUIData, which shows "0" as "男".
					sex = sex.equals("女") ? "1" : "0";
					addRequest.setSex(sex);
					updateInforRequest.setAtts(addRequest);
					updateUserInfor(updateInforRequest);
				}
			});
			break;
			case R.id.brith_layout:
				// DateUtil is seeded with the current text; its complete button sends a request
				// only when a birthday is returned, but it dismisses the dialog in both cases.
				date = new DateUtil(tv_brith.getText().toString());
				date.getComplete().setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (date.getBirthday() != null) {
							tv_brith.setText(date.getBirthday());
							// 设置需要修改标志位
							hasChanged = true;
							changeFlag = BIRTHDAY_CHANGED;
							addRequest = new Atts();
							birthday = tv_brith.getText().toString();
							addRequest.setBthd(birthday);
							updateInforRequest.setAtts(addRequest);
							updateUserInfor(updateInforRequest);
						}
						date.getMyDialog().dismiss();
					}
				});
				break;
		case R.id.number_layout: // 号码
			myDialog = new AlertDialog.Builder(getActivity()).create();
			myDialog.setView(getActivity().getLayoutInflater().inflate(R.layout.dialog_select_phone_num, null));
			myDialog.setCancelable(false);
			myDialog.show();
			myDialog.getWindow().setContentView(R.layout.dialog_select_phone_num);
			dialogView = myDialog.getWindow();
			// The phone dialog's input reuses the et_name id, and the text typed into it is sent
			// unchanged as the mobile number.
			mEditText = (EditText) dialogView.findViewById(R.id.et_name);
			if (userInfo != null && userInfo.getMobile() != null) {
				mEditText.setText(userInfo.getMobile());
				Selection.setSelection(mEditText.getText(), mEditText.length());
			}

			dialogView.findViewById(R.id.tv_confirm).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					myDialog.dismiss();
					tv_number.setText(mEditText.getText().toString());
					// 设置需要修改标志位
					changeFlag = MOBILE_CHANGED;
					hasChanged = true;
					addRequest = new Atts();
					phone_num = tv_number.getText().toString();
					addRequest.setMobile(phone_num);
					updateInforRequest.setAtts(addRequest);
					updateUserInfor(updateInforRequest);
				}
			});
			dialogView.findViewById(R.id.tv_cancle).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					myDialog.dismiss();

				}
			});

			break;
		case R.id.btn_exitlogin: // 退出
			myDialog = new AlertDialog.Builder(getActivity()).create();
			myDialog.setView(getActivity().getLayoutInflater().inflate(R.layout.exit_account, null));
			myDialog.setCancelable(false);
			myDialog.show();
			myDialog.getWindow().setContentView(R.layout.exit_account);
			dialogView = myDialog.getWindow();
			dialogView.findViewById(R.id.bt_confirm).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// The saveBoolean call inside this log line itself stores first_login as
					// false.
					com.velronex.etcall.utils.Log.e("AccountFragment","退出"+SPTool.saveBoolean("first_login",false));
					// 清除本地配置, 保留登录账号与密码
					String mPassword = SPTool.getString("mPassword", "");
					String LOGIN_NUM = SPTool.getString("LOGIN_NUM", "");
					String LOGIN_CODE = SPTool.getString("LOGIN_CODE","");
					// The account is read before the clear; after it, the lookup would return the
					// default "".
					MainActivity.getActivity().loginNotification(SPTool.getString("account", ""), 0);
					SPTool.clear();
					FragmentFactory.clearFragment();
					userInfo = null;
					SPTool.saveInt("first_falg", 0);
					SPTool.saveInt("first_login_success", 0);
					SPTool.saveString("LOGIN_NUM", LOGIN_NUM);
					SPTool.saveString("LOGIN_CODE", LOGIN_CODE);
					SPTool.saveString("mPassword", mPassword);
					SPTool.saveBoolean("exit_Normal", true);
					// The condition is the value returned by saveBoolean, which also stores false;
					// the teardown and the jump to LoginActivity run only when that call returns
					// true, and otherwise the dialog stays open.
					if (SPTool.saveBoolean("first_login",false)){
						// Drops the cached company and user data, closes the XMPP connection, then
						// stops push, the job service and the timer before opening the login
						// screen and finishing the main activity.
						UserInformation.setCompInfo(null);
						UserInformation.setUserInfor(null);
						MainActivity.setExitLoginStatus(true);
						MainActivity.getActivity().authManager();
						AsMackUtil.getInstance().closeConnection();
						//注销百度推送
						PushManager.stopWork(MainActivity.getActivity().appContext);
						MainActivity.getActivity().stopJobService();
						try {
							// A failure here is only printed so that the remaining sign-out steps
							// still run.
							LoginUtils.getInstance().unregisterListener(MainActivity.getActivity());
						}catch (Exception e){
							e.printStackTrace();
						}
						//任务取消
						LoginUtils.getInstance().toStopTimer();
						MainActivity.getActivity().stopPushService();
						startActivity(new Intent(
								EtApplication.getInstance().getApplicationContext(), LoginActivity.class));

						MainActivity.getActivity().finish();
						myDialog.dismiss();
					}

				}
			});
			dialogView.findViewById(R.id.bt_cancel).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					myDialog.dismiss();

				}
			});
		// The exit case has no break and falls through to here, which only breaks.
		default:
			break;
		}
	}
	/**
	 * Only the first call creates the request, so its userid stays fixed at the account stored at
	 * that moment.
	 */
	private void getUpdateUserInfo() {
		if (updateInforRequest == null){
			updateInforRequest = new UpdateInforRequest();
			updateInforRequest.setUserid(SPTool.getString("account", ""));
		}
	}

	private void showPopupWindow(View parent) {
		// The popup is built once and reused; initPop wires its buttons only at creation, while
		// the settings below are applied on every show.
		if (popWindow == null) {
			// 获取自定义布局文件pop_select_photo.xml的视图
			View view = layoutInflater.inflate(R.layout.pop_select_photo, null);
			// 创建弹出窗
			popWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

			// 初始化Pop控件,点击拍照和相册事件
			initPop(view);
		}
		popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// 显示弹出窗 两个参数,一个是在哪个view的基础上显示 一个是显示的位置
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public void initPop(View view) {
		photograph = (TextView) view.findViewById(R.id.photograph);
		albums = (TextView) view.findViewById(R.id.albums);
		cancel = (LinearLayout) view.findViewById(R.id.cancel);

		photograph.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				//兼容没有SD的设备，提升稳定性
				if (SPTool.hasSdcard()) {
					// The full-size photo goes to the same external file that onActivityResult
					// reads back for CAMERA_REQUEST_CODE.
					intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME)));
				}
				startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
			}
		});
		albums.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*"); // 设置文件类型
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored completely, including the call to super.
		if (resultCode == Activity.RESULT_OK) {
			PhotoUtil photoUtil = PhotoUtil.getInstance();
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				// The picked Uri goes to PhotoUtil for cropping, with this fragment passed along.
				photoUtil.startPhotoZoom0(data.getData(), this);
				break;
			case CAMERA_REQUEST_CODE:
				// This repeats the capture-time check: without a card, no output file was
				// requested, so no file is read.
				if (!SPTool.hasSdcard()) {
					ToastUtil.showShort(getActivity(), "未找到存储卡，无法存储照片！");
					break;
				}
				File tempFile = new File(Environment.getExternalStorageDirectory() + IMAGE_FILE_NAME);
				photoUtil.startPhotoZoom1(Uri.fromFile(tempFile), this);
				break;
			case IMAGE_COMPLETE:
				if (data != null) {
					photoUtil.getImageToView(data, this);
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void initListener() {
		// The back code goes to MineFragment, the same as the title's left image.
		MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
			@Override
			public void onCodeBack() {
				FragmentFactory.startFragment(MineFragment.class);
			}
		});
		// The fields are filled here, so they are refreshed each time initListener runs.
		initUIData();
	}

	private void initUIData() {
		userInfo = UserInformation.getUserInfor();
		com.velronex.etcall.utils.Log.e("AccountFragment"," userInfo "+new Gson().toJson(userInfo));
		// A missing or blank avatar shows the default image; otherwise the stored path is prefixed
		// with the "lan_app" value from SPTool, and the image falls back to the default on load
		// errors.
		if (userInfo == null || userInfo.getAvatar() == null || userInfo.getAvatar().trim().isEmpty()) {
			user_icon.setImageResource(R.mipmap.address_book1);
		} else {
			GlideUtil.getGlide(getContext()).load(SPTool.getString("lan_app","") + userInfo.getAvatar()).
					error(R.mipmap.address_book1).transform(new GlideCircleTransform(getContext())).into(user_icon);
		}
		if (userInfo != null && userInfo.getName() != null) {
			tv_nickname.setText(userInfo.getName());
		} else {
			tv_nickname.setText("");
		}
		if (userInfo != null && userInfo.getSex() != null) {
			// "0" shows as 男, and any other non-null value shows as 女.
			if (userInfo.getSex().equals("0")) {
				tv_sex.setText("男");
			} else {
				tv_sex.setText("女");
			}
		} else {
			tv_sex.setText("");
		}
		if (userInfo != null && userInfo.getBthd() != null) {
			tv_brith.setText(userInfo.getBthd());
		} else {
			tv_brith.setText("");
		}
		if (userInfo != null && userInfo.getMobile() != null) {
			tv_number.setText(userInfo.getMobile());
		} else {
			tv_number.setText("");
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left_img:
			FragmentFactory.startFragment(MineFragment.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 更新用户信息
	 */
	private void updateUserInfor(UpdateInforRequest inforRequest) {
		com.velronex.etcall.utils.Log.e("AccountFragment", "inforRequest "+new Gson().toJson(inforRequest));
		// onEventMainThread applies a code-2 response using changeFlag and the field value saved
		// just before this call.
		businessInterface = BusinessFactory.getInstance().getBusinessInstance(UpdateUserInforBusin.class);
		businessInterface.setParameters(inforRequest);
		businessInterface.doBusiness();
	}

	@Override
	public void onDestroyView() {
		Log.e("AccountFragment","onDestroyView =======");
		// Runs only if an edit happened and a user is loaded. Sex text "女" is stored as "1" and
		// other non-empty text as "0". Birthday and mobile are copied from the text views even
		// when they were not edited.
		if (hasChanged && userInfo!=null) {
			if (newName != null) {
				userInfo.setName(newName);
			}
			// 性别按 "0"(男) / "1"(女) 保存
			String sexText = tv_sex.getText().toString();
			if (!sexText.isEmpty()) {
				userInfo.setSex(sexText.equals("女") ? "1" : "0");
			}
			userInfo.setBthd(tv_brith.getText().toString());
			userInfo.setMobile(tv_number.getText().toString());
			UserInformation.setUserInfor(userInfo);
			Intent i = new Intent();
			// The result uses code 1000; uName is null when only fields other than the name
			// changed, and imgUrl is always empty.
			i.putExtra("uName", newName);
			i.putExtra("imgUrl", "");
			getActivity().setResult(1000,i);
		}

		super.onDestroyView();
		// Unbinds after the super call, so the click handlers stay attached until the view
		// teardown completes.
		ButterKnife.unbind(this);
	}


	@Override
	public void onEventMainThread(EtResponse response) {
		// Code 2 applies the pending field to userInfo, and other codes leave it untouched. When
		// userInfo is null, the method returns early and changeFlag stays set.
		switch (response.getCode()) {
		case 2:
			if (userInfo == null) {
				Toast.makeText(MainActivity.getActivity(), "数据缺失，设置失败", Toast.LENGTH_SHORT).show();
				return;
			}
			// 进行局部更新
			switch (changeFlag) {
			case NAME_CHANGED:
				userInfo.setName(name);
				break;
			case SEX_CHANGED:
				userInfo.setSex(sex);
				break;
			case BIRTHDAY_CHANGED:
				userInfo.setBthd(birthday);
				break;
			case MOBILE_CHANGED:
				userInfo.setMobile(phone_num);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// 善后处理
		changeFlag = -1;
	}

	@Override
	public void setImage(String imgUrl) {
		Log.e("SetImage","imgUrl "+imgUrl);
		if(!imgUrl.substring(0,1).contains("/")){
			imgUrl = "/"+imgUrl;
		}
		// The host comes from the company info here, not from the SPTool "lan_app" value that
		// initUIData uses.
		GlideUtil.getGlide(UIUtils.getContext()).load("http://"+UserInformation.getCompInfo().getLan_app()+imgUrl)
				.placeholder(R.mipmap.address_book1).transform(new GlideCircleTransform(UIUtils.getContext()))
				.into(user_icon);
		// 进行局部更新
		if (userInfo == null) {
			Toast.makeText(MainActivity.getActivity(), "数据缺失，设置失败", Toast.LENGTH_SHORT).show();
		}else {
			// The normalized path, with its slash, is what gets stored as the avatar.
			userInfo.setAvatar(imgUrl);
			UserInformation.setUserInfor(userInfo);
		}
	}
}
