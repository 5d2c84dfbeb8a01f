/*
 * Shows one contact's name, avatar, phone numbers and the call history for those numbers. Its
 * arguments must carry "object" (the simple class name of the opening fragment), "contact_id" and
 * "contact_name", and may carry "contact_res_id". initData runs LoadPhoneNumbersTask, whose result
 * fills the number list and feeds LoadCallRecordDetailsTask; that task queries CallRecordsDAO and
 * fills the history list. The edit button flips the static editable flag and redraws the history
 * rows. Back returns to the fragment named by "object".
 */
package com.velronex.etcall.module.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velronex.etcall.R;
import com.velronex.etcall.activity.MainActivity;
import com.velronex.etcall.beans.CallRecordBean;
import com.velronex.etcall.beans.PhoneNumber;
import com.velronex.etcall.common.adapter.BaseRecyclerAdapter;
import com.velronex.etcall.common.base.BaseFragment;
import com.velronex.etcall.common.factory.FragmentFactory;
import com.velronex.etcall.common.manager.FullyLinearLayoutManager;
import com.velronex.etcall.common.util.ContactsUtil;
import com.velronex.etcall.common.util.L;
import com.velronex.etcall.common.util.RecycleViewDivider;
import com.velronex.etcall.common.util.SPTool;
import com.velronex.etcall.common.util.StringUtil;
import com.velronex.etcall.common.util.TitleManageUitl;
import com.velronex.etcall.common.util.UIUtils;
import com.velronex.etcall.constants.Constants;
import com.velronex.etcall.module.Interface.OnRecyclerViewItemClickListener;
import com.velronex.etcall.module.db.CallRecordsDAO;
import com.velronex.etcall.module.fragment.CallrRecords.CallRecordFragment;
import com.velronex.etcall.module.fragment.addressbook.AddressBookFragment;
import com.velronex.etcall.module.fragment.addressbook.SearchFragment;
import com.velronex.etcall.module.holder.CallDetailsHolder;
import com.velronex.etcall.module.holder.NumberHolder;
import com.velronex.etcall.utils.Log;
import com.google.gson.Gson;

import java.util.List;
import java.util.Random;

/**
 * 此类用于联系人信息， 历史记录详情
 */
public class CallInfoFragment extends BaseFragment {
	@Bind(R.id.iv_user_icon) ImageView ivUserIcon;
	@Bind(R.id.tv_name) TextView tvName;
	@Bind(R.id.number_recycler_view) RecyclerView numberRecyclerView;
	@Bind(R.id.recycler_view) RecyclerView recyclerView;

	private List<PhoneNumber> phones;
	private String contactId;
	private int photoRes;
	private String contactName;
	private BaseRecyclerAdapter numAdapter;
	private BaseRecyclerAdapter detailsAdapter;
	public List<CallRecordBean> callRecordBeans; // 通话记录详情列表
	private String TAG;

	/**
	 * Static, so every instance shares it; initListener sets it to true and each tap on tv_edit
	 * flips it.
	 */
	public static boolean editable;// 用于通话记录详情编辑
	private TextView tv_edit;
	private String phoneNumber = null; // 第一个电话号码内容， 用于添加联系人

	@Override
	protected void initTitle() {
		new TitleManageUitl(MainActivity.getActivity(), View.GONE);
		MainActivity.getActivity().isShowtvAdd(View.GONE);
		isShowNavigation(false);
	}

	@Override
	protected void initView() {
		rootView = UIUtils.inflate(R.layout.call_info);
		ButterKnife.bind(this, rootView);

		// The arguments and their "object" value must be non-null or this line throws; NOVIDEO is
		// saved as true only when the caller is AddressBookFragment.
		TAG = getArguments().getString("object");
		if(TAG.equals(AddressBookFragment.class.getSimpleName())){
			SPTool.saveBoolean("NOVIDEO", true);
		}else{
			SPTool.saveBoolean("NOVIDEO", false);
		}
		tv_edit = (TextView) rootView.findViewById(R.id.tv_edit);
		contactId = getArguments().getString("contact_id");

		L.e("联系人ID= " + contactId);

		contactName = getArguments().getString("contact_name");
		tvName.setText(contactName);

		// getInt returns 0 when the key is missing, which leads to a random avatar.
		photoRes = getArguments().getInt("contact_res_id");
		if (photoRes > 0) {
			ivUserIcon.setImageResource(photoRes);
		} else {
			Random random = new Random();
			// nextInt(4) returns 0 to 3, so BOOK_IMG needs at least four entries.
			int i = random.nextInt(4);
			Log.e("CallInfoFragment", "========================  " + i);
			ivUserIcon.setImageResource(Constants.BOOK_IMG[i]);
		}

		Log.e("CallInfoFragment", " photoRes  =====  头像数据 " + photoRes);

		numberRecyclerView.setLayoutManager(new FullyLinearLayoutManager(numberRecyclerView.getContext()));
		numberRecyclerView.addItemDecoration(new RecycleViewDivider(UIUtils.getContext(), LinearLayoutManager.HORIZONTAL, 2, UIUtils.getColor(R.color.theme_bg_1))); // recyclerView 增加分割线
		recyclerView.setLayoutManager(new FullyLinearLayoutManager(recyclerView.getContext()));
	}

	@Override
	protected void initListener() {
		// Sends the activity's back handling to back(), so it does the same cleanup and navigation
		// as iv_back.
		MainActivity.getActivity().setCodeBack(new MainActivity.OnCodeBack() {
			@Override
			public void onCodeBack() {
				back();
			}
		});
		// Resets edit mode, so each setup starts with the flag true and the label "编辑".
		editable = true;
		tv_edit.setText("编辑");
		Log.e("CallInfoFragment", "initListener ============= ");
	}

	private void setFirstNumber(String num) {
		this.phoneNumber = num;
	}

	private String getFirstNumber() {
		return phoneNumber;
	}

	private void listPhoneNumbers(List<PhoneNumber> phoneNumbers) {


		// The adapter keeps the list it was built with; later calls only notify it, so they show
		// only changes made to that same list.
		if (numAdapter == null) {
			numAdapter = new BaseRecyclerAdapter<>(phoneNumbers, R.layout.number_item, NumberHolder.class, null);
			numberRecyclerView.setAdapter(numAdapter);
		} else {
			numAdapter.notifyDataSetChanged();
		}
	}

	private void listCallRecordDetails(List<CallRecordBean> data, final CallRecordsDAO dao) {
		callRecordBeans = data;
		Log.e("CallInfoFragment", "callRecordBeans " + new Gson().toJson(callRecordBeans));

		if (detailsAdapter == null) {
			// A row click deletes the record by its start time through the task's DAO, removes it
			// from the shown list and redraws.
			detailsAdapter = new BaseRecyclerAdapter<>(callRecordBeans, R.layout.call_details_item, CallDetailsHolder.class, new OnRecyclerViewItemClickListener<CallRecordBean>() {
				@Override
				public void onItemClick(View view, CallRecordBean data) {
					Log.e("CallInfoFragment", "删除点击==============" + new Gson().toJson(data));
					dao.delContactItem("" + data.getStartTime());
					callRecordBeans.remove(data);
					detailsAdapter.notifyDataSetChanged();
				}
			});
			recyclerView.setAdapter(detailsAdapter);
		} else {
			detailsAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initData() {
		// Phone numbers load first because the call-history query is built from them.
		new LoadPhoneNumbersTask().execute();
	}

	/**
	 * 加载联系人电话号码
	 */
	class LoadPhoneNumbersTask extends AsyncTask<Void, Void, List<PhoneNumber>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected List<PhoneNumber> doInBackground(Void... params) {
			// Runs off the main thread; a null result shows nothing and skips the history query.
			return ContactsUtil.getContactPhoneNumbers(MainActivity.getActivity().appContext, contactId);

		}

		@Override
		protected void onPostExecute(List<PhoneNumber> phoneNumbers) {
			Log.e("CallInfoFragment", "phoneNumbers " + new Gson().toJson(phoneNumbers));
			if (phoneNumbers != null) {
				Log.e("CallInfoFragment", " phoneNumbers " + new Gson().toJson(phoneNumbers));

				// Started for an empty list as well, as long as the list itself is non-null.
				new LoadCallRecordDetailsTask().execute(phoneNumbers);

				if (!phoneNumbers.isEmpty()) {
					setFirstNumber(phoneNumbers.get(0).getPhoneNum()); // 获取第一个电话号码
				}
				listPhoneNumbers(phoneNumbers);

			}
		}
	}

	class LoadCallRecordDetailsTask extends AsyncTask<List<PhoneNumber>, Integer, List<CallRecordBean>> {
		CallRecordsDAO dao;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created on the main thread before doInBackground and kept, because the delete
			// listener in listCallRecordDetails reuses it.
			dao = new CallRecordsDAO(MainActivity.getActivity().appContext);
		}

		@Override
		protected List<CallRecordBean> doInBackground(List<PhoneNumber>... params) {

			// Queries by the saved account and area_code together with the loaded numbers.
			return dao.queryCallRecordsDetails(SPTool.getString("account", ""), SPTool.getString("area_code",""), params[0]);
		}

		@Override
		protected void onPostExecute(List<CallRecordBean> callRecordBeens) {
			if (callRecordBeens != null) {
				listCallRecordDetails(callRecordBeens, dao);
			}
		}
	}

	@OnClick({ R.id.iv_back, R.id.iv_add, R.id.tv_edit }) public void function(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			back();
			break;
		case R.id.iv_add:
			add();
			break;
		case R.id.tv_edit:
			// Edit mode toggles only once the history list and its adapter exist, so a tap before
			// the records load is ignored. For example, editable true with the label "编辑" becomes
			// false with "完成", then the rows redraw.
			if (detailsAdapter != null && recyclerView != null && callRecordBeans != null) {
				if (editable) {
					editable = false;
					tv_edit.setText("完成");
				} else {
					editable = true;
					tv_edit.setText("编辑");
				}
				detailsAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * 添加联系人
	 */
	private void add() {
		Intent mIntent = new Intent(Intent.ACTION_INSERT);
		// Each setType replaces the type set before it, so the intent goes out with the
		// raw_contact type.
		mIntent.setType("vnd.android.cursor.dir/person");
		mIntent.setType("vnd.android.cursor.dir/contact");
		mIntent.setType("vnd.android.cursor.dir/raw_contact");
		MainActivity.getActivity().isAddContact = true;
		// The number is prefilled only when the first number passes one of the StringUtil checks;
		// otherwise no phone extra is added, and that includes when no number was loaded.
		if (StringUtil.isNumber(getFirstNumber())) {
			mIntent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE); // 设置电话类型
			mIntent.putExtra(ContactsContract.Intents.Insert.PHONE, getFirstNumber()); // 设置电话号码
		} else if (StringUtil.isNumberWithoutFirstPart(getFirstNumber())) {
			mIntent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE); // 设置电话类型
			mIntent.putExtra(ContactsContract.Intents.Insert.PHONE, getFirstNumber()); // 设置电话号码
		}
		MainActivity.getActivity().isAddContact = true;

		startActivity(mIntent);
	}

	private void back() {
		// Clearing the adapters makes the next visit build new ones instead of notifying these.
		numAdapter = null;
		detailsAdapter = null;
		CallDetailsHolder.reSetFlags();
		// TAG picks where to return; any caller other than CallRecordFragment or SearchFragment
		// goes back to AddressBookFragment.
		if (StringUtil.isEqual(TAG, CallRecordFragment.class.getSimpleName())) {
			FragmentFactory.startFragment(CallRecordFragment.class);
		} else if (StringUtil.isEqual(TAG, SearchFragment.class.getSimpleName())) {
			FragmentFactory.startFragment(SearchFragment.class);
		} else {
			FragmentFactory.startFragment(AddressBookFragment.class);
		}
		// Removed only after the target fragment is started, and then the activity is refreshed.
		FragmentFactory.removeFragment(CallInfoFragment.class);
		MainActivity.getActivity().onRefresh();
	}

}
