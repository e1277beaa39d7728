/*
 * Drives a trade login form: it inflates the layout, fills drop-downs for trade type, account
 * type, branch and saved accounts, checks the input against a captcha drawn on the device, and
 * sends a login request chosen by the trade type. Three indexes (trade type, account type, branch)
 * pick rows in the configured TradeType arrays and are shared by the adapters, the default-filling
 * methods, login and the reply handler. Choosing a new trade or account type calls init(null),
 * which rebuilds adapters and defaults but reuses the views, so getView must have bound them
 * first. On a successful reply the counter's fields are gathered into a map, added as a session,
 * and the account is stored as an "account,trade,branch,accountType" record, or removed, according
 * to the remember box.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TradeType;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.AbsWidget;
import com.wellebex.stockwinner.fragments.DataChangeListener;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.fragments.basicwidget.FunctionToolbarWidget;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.FunctionSet;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.DBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Acts as its own click listener for the form buttons and receives the login and fund risk replies
 * through receiveData.
 */
public class TradeLoginWidget extends AbsTradeWidget implements DataChangeListener, ReceiveDataListener, View.OnClickListener {
	
	/**
	 * VERIFY_MODE_1 sends the extra password field as "commpassword"; VERIFY_MODE_2 sends the same
	 * field as "dyn_pwd". login reads verify_mode to choose.
	 */
	private static final int VERIFY_MODE_1 = 1;
	private static final int VERIFY_MODE_2 = 2;
	private int verify_mode = VERIFY_MODE_1;
	/**
	 * Shown only when the current trade type's entrust safety is "2".
	 */
	View commpasswordRow;
	EditText commpasswordTv;
	
	private TextView tv_normal_login;
	private TextView tv_dynamic_command;

	public TradeLoginWidget(AbsActivity mActivity) {
		super(mActivity);
		// types must be loaded here, before getView, because initAdapters reads the list when the
		// view is built.
		initPositon(getTradeLoginWidgetPosition());
		types = TzyjConfig.getTradeTypes(mActivity.getApplicationContext());
		DBUtils.getInstance(mActivity.getApplicationContext()).getContent("tradetype");
	}

	private CheckBox rememberBox;
	private Button loginBtn;
	private Button cancelBtn;
	private EditText yzmTextView;
	private TextView captcha_view;
	private EditText passwordTextView;
	private AutoCompleteTextView branchTextView;
	private AutoCompleteTextView accountTextView;
	private AutoCompleteTextView tradeTypeTextView;
	private ImageView moreTradeTypeBtn;
	private ImageView moreBranchBtn;
	private AutoCompleteTextView accountTypeTextView;
	private ImageView moreAccountTypeBtn;
	private List<TradeType> types;
	private ArrayAdapter<String> mTradeTypeAdapter;
	private ArrayAdapter<String> mAccountTypeAdapter;
	private ArrayAdapter<String> mBranchAdapter;
	private ArrayAdapter<String> mAccountAdapter;
	private TextView commpswLable;
	private static final String KEY_TRADETYPE = "tradetype";
	private static final String KEY_BRANCHNO = "branchno";
	public static final String KEY_CELLINDEX = "cellIndex";
	private static final String KEY_ACCTYPE = "acctype";
	private static final int YZM_LENGTH = 4;
	/**
	 * Index into types; getTradeTypes lists names in list order, so a drop-down position equals
	 * this index.
	 */
	private int currentTradeTypeIndex = 0;
	/**
	 * Index into the branch list: row 0 holds the names shown and row 1 the branch numbers sent,
	 * at the same index.
	 */
	private int currentBranchIndex = 0;
	/**
	 * Index into the trade type's login input table: row 0 holds the names and row 1 the
	 * "input:content" codes.
	 */
	private int currentAccountTypeIndex = 0;
	/**
	 * Delay in milliseconds between clearing a field and opening its drop-down.
	 */
	public static final int DELAY = 200;

	/**
	 * Captcha backgrounds; getRandPic picks one uniformly each time a captcha is drawn.
	 */
	int[] yzmBgRes = { R.drawable.yzmbg1, R.drawable.yzmbg2, R.drawable.yzmbg3, R.drawable.yzmbg4,
			R.drawable.yzmbg5, R.drawable.yzmbg6 };

	@Override
	protected View getView() {
		View view = mInflater.inflate(R.layout.widget_tradelogin, null);
		init(view);
		// Removes any widget registered under the same name before registering this one, so the
		// map holds a single login form.
		removeWidget(getWidgetName());
		registToWidgetMap(this);
		return view;
	}

	/**
	 * True only when a branch list exists and its name row holds more than one entry (an empty
	 * list also counts). Example: names ["A"] gives false and the branch row is hidden; names
	 * ["A","B"] gives true.
	 */
	private boolean hasMoreBranch() {
		TradeType curTradeType = getCurrentTradeType();
		return curTradeType.getBranchList() != null
				&& (curTradeType.getBranchList() == null || curTradeType.getBranchList().length <= 0 || curTradeType.getBranchList()[0].length > 1);
	}

	private String[] getCurrentBranchNames() {
		return getCurrentTradeType().getBranchList()[0];
	}

	/**
	 * Returns null when the list is empty or the index is outside it.
	 */
	private TradeType getTradeTypeByIndex(int index) {
		TradeType type = null;
		if (types == null || types.size() == 0) {
		} else if (index >= 0 && types.size() > index) {
			type = types.get(index);
		}
		return type;
	}
	
	/**
	 * Takes a type value such as TradeType.STOCK, not an index. The scan covers the whole list, so
	 * the last match wins; if nothing matches, the index stays as it was.
	 */
	private void setCurrentTradeType(int type){
		if (types == null || types.size() == 0) {
		} else{
			for(int i = 0; i < types.size(); i++){
				if(type==types.get(i).getTypeValue()){
					currentTradeTypeIndex=i;
				}
			}
		}
	}

	private TradeType getCurrentTradeType() {
		return getTradeTypeByIndex(currentTradeTypeIndex);
	}

	private String[] getTradeTypes() {
		String[] typeNames = new String[types.size()];
		int size = types.size();
		for (int i = 0; i < size; i++) {
			typeNames[i] = types.get(i).getTypeName();
		}
		return typeNames;
	}

	/**
	 * Returns row 0 of the login input table; if that table is null or empty the exception is
	 * caught and null is returned.
	 */
	private String[] getAccountTypes() {
		TradeType type = getCurrentTradeType();
		String[] accountTypeNames = null;
		try {
			accountTypeNames = type.getLoginInput()[0];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return accountTypeNames;
	}

	private void init(View view) {
		if (view != null) {
			// Returning true consumes every touch on the form's root, so touches do not pass to
			// views beneath it.
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
		// Adapters are built first because the default-filling calls below attach them to the
		// fields.
		initAdapters();
		// With a view (first build) views are bound and the first saved account preselects the
		// indexes; with null (after a selection change) the existing views are kept and a saved
		// account that fits the new indexes is sought.
		if (view != null) {
			loadViews(view);
			hasLogined = false;
			setDefaultAccounts();
		} else {
			setDefaultAccounts2();
		}
		setDefaultTradeType();
		setDefaultAccountType();
		setDefaultBranchs();
		setEditTextNoFullScreen(new EditText[] { accountTypeTextView, accountTextView, passwordTextView,
				yzmTextView });
		// Listeners are attached again on every init, including each reInit.
		setMoreBtnListeners();
	}

	private void reInit() {
		init(null);
	}

	/**
	 * Fills the account field with the adapter's first entry, which is the last record in the
	 * stored string because getAccountStructs reads it backwards, and copies that record's
	 * indexes. setDefaultAccountType, which runs afterwards, can still replace the account type
	 * index with the per-trade-type stored value.
	 */
	private void setDefaultAccounts() {
		accountTextView.setAdapter(mAccountAdapter);

		if (mAccountAdapter != null && mAccountAdapter.getCount() > 0 && !mAccountAdapter.getItem(0).equals("")) {
			
			accountTextView.setText(mAccountAdapter.getItem(0));
			AccountStruct struct = AccountStruct.getStructByString(
					mAccountAdapter.getItem(0), mActivity);
			setDefaultAdapters(struct);
			setDefaultTradeType();
			setDefaultAccountType();
			setDefaultBranchs();
			rememberBox.setChecked(true);
			
		} else {
			rememberBox.setChecked(false);
		}
	}

	/**
	 * Keeps the views and sets the account text to a saved record whose trade and account type
	 * indexes equal the current ones; if several match, the last in the adapter wins, and if none
	 * match the text is left unchanged.
	 */
	private void setDefaultAccounts2() {
		accountTextView.setAdapter(mAccountAdapter);
		if (mAccountAdapter != null && mAccountAdapter.getCount() > 0 && !mAccountAdapter.getItem(0).equals("")) {
			AccountStruct struct;
			for (int i = 0; i < mAccountAdapter.getCount(); i++) {
				struct = AccountStruct.getStructByString(mAccountAdapter.getItem(i), mActivity);
				if (struct.tradeTypeIndex == currentTradeTypeIndex && struct.accountTypeIndex == currentAccountTypeIndex) {
					accountTextView.setText(mAccountAdapter.getItem(i));
				}
			}
			rememberBox.setChecked(true);
		} else {
			rememberBox.setChecked(false);
		}
	}

	private void initAdapters() {
		// All adapters follow the current trade type, so this must run again after the trade type
		// index changes.
		mTradeTypeAdapter = new ArrayAdapter<String>(mActivity,
				R.layout.simple_dropdown_item_1line, getTradeTypes());
		mAccountTypeAdapter = new ArrayAdapter<String>(mActivity,
				R.layout.simple_dropdown_item_1line, getAccountTypes());
		// When the trade type has one branch or fewer, the previous branch adapter is left in
		// place.
		if (hasMoreBranch())
			mBranchAdapter = new ArrayAdapter<String>(mActivity,
					R.layout.simple_dropdown_item_1line, getCurrentBranchNames());
		
		//初始化保存账号
		List<AccountStruct> list = AccountStruct.getAccountStructs(mActivity);
		// Account names are listed in the reverse of the stored order, as getAccountStructs
		// returns them.
		int size = list.size();
		String[] accountArray = new String[size];
		for (int i = 0; i < size; i++) {
			accountArray[i] = list.get(i).getAccount();
		}
		mAccountAdapter = new ArrayAdapter<String>(mActivity, R.layout.simple_dropdown_item_1line, accountArray);
	}

	/**
	 * Does nothing when the branch row is hidden.
	 */
	private void setDefaultBranchs() {
		if (hasMoreBranch()) {
			DBUtils dbUtils = DBUtils.getInstance(mContext);
			try {
				// The stored key is "branchno" plus the trade type index, e.g. "branchno0"; a
				// missing or non-numeric value is caught and the current index is kept. The index
				// must be within the branch name row.
				currentBranchIndex = Integer.valueOf(dbUtils.getContent(KEY_BRANCHNO + currentTradeTypeIndex));
			} catch (Exception e) {
				
			}
			branchTextView.setAdapter(mBranchAdapter);
			String temp = getCurrentBranchNames()[currentBranchIndex];
			branchTextView.setText(temp);
			branchTextView.setHint(temp);
		}
	}

	/**
	 * Returns null when the index is outside the account type names.
	 */
	private String getCurrentAccountTypeName() {
		String[] names = getAccountTypes();
		String currentName = null;
		if (names.length > currentAccountTypeIndex && currentAccountTypeIndex >= 0) {
			currentName = names[currentAccountTypeIndex];
		}
		return currentName;
	}

	private void setDefaultAccountType() {
		accountTypeTextView.setAdapter(mAccountTypeAdapter);
		// 获取配置中的index
		DBUtils dbUtils = DBUtils.getInstance(mActivity.getApplicationContext());
		dbUtils.getContent(KEY_BRANCHNO + currentTradeTypeIndex);
		// The stored key is "acctype" plus the trade type index, e.g. "acctype1"; a null value or
		// one that does not parse keeps the current index.
		String storedIndex = dbUtils.getContent(KEY_ACCTYPE + currentTradeTypeIndex);
		if (storedIndex != null) {
			try {
				currentAccountTypeIndex = Integer.parseInt(storedIndex);
			} catch (NumberFormatException e) {
			}
		}
		String temp = getCurrentAccountTypeName();
		accountTypeTextView.setText(temp);
		accountTypeTextView.setHint(temp);
	}

	
	private void loadViews(View view) {
		tradeTypeTextView = (AutoCompleteTextView) view.findViewById(R.id.tradeTypeTextView);
		tradeTypeTextView.setDropDownAnchor(R.id.tradeTypeLayout);
		accountTypeTextView = (AutoCompleteTextView) view.findViewById(R.id.accountTypeTextView);
		accountTypeTextView.setDropDownAnchor(R.id.accountTypeLayout);
		accountTextView = (AutoCompleteTextView) view.findViewById(R.id.accountTextView);
		accountTextView.setDropDownAnchor(R.id.accountLayout);
		branchTextView = (AutoCompleteTextView) view.findViewById(R.id.branchTextView);
		branchTextView.setDropDownAnchor(R.id.branchLayout);
		passwordTextView = (EditText) view.findViewById(R.id.passwordTextView);
		yzmTextView = (EditText) view.findViewById(R.id.yzmTextView);
		moreTradeTypeBtn = (ImageView) view.findViewById(R.id.tradeTypeBtn);
		moreAccountTypeBtn = (ImageView) view.findViewById(R.id.accountTypeBtn);
		moreBranchBtn = (ImageView) view.findViewById(R.id.branchBtn);
		captcha_view = (TextView) view.findViewById(R.id.captcha_view);
		rememberBox = (CheckBox) view.findViewById(R.id.remember);
		loginBtn = (Button) view.findViewById(R.id.loginBtn);
		cancelBtn = (Button) view.findViewById(R.id.cancel);
		commpswLable = (TextView) view.findViewById(R.id.commpswLable);
		
		
		
		tv_normal_login = (TextView) view.findViewById(R.id.tv_normal_login);
		tv_normal_login.setOnClickListener(this);
		tv_dynamic_command = (TextView) view.findViewById(R.id.tv_dynamic_command);
		tv_dynamic_command.setOnClickListener(this);
		
		 // The login mode switch (normal or dynamic command) is shown only when dynamic passwords
		 // are enabled in FunctionSet.
		 if (!FunctionSet.needDynamicPsw) {
			View lay = view.findViewById(R.id.mode_layout);
			if (lay!=null) {
				lay.setVisibility(View.GONE);
			}
		 }else {
			View lay = view.findViewById(R.id.mode_layout);
			if (lay!=null) {
				lay.setVisibility(View.VISIBLE);
			}
		 }
		
		commpasswordTv = (EditText) view.findViewById(R.id.commpassword);

		loginBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		captcha_view.setOnClickListener(this);
		setKeyBoardListeners();
		// A first captcha is drawn as soon as the views are bound; clicking it draws a new one.
		randomYanzm(captcha_view);
		commpasswordRow = view.findViewById(R.id.commpasswordRow);
		verify_row = view.findViewById(R.id.verify_row);
		if (!hasMoreBranch()) {
			view.findViewById(R.id.branchLayout).setVisibility(View.GONE);
		}
		if (!"2".equals(getCurrentTradeType().getEntrustsafety())) {
			commpasswordRow.setVisibility(View.GONE);
		} else {
			commpasswordRow.setVisibility(View.VISIBLE);
		}
		// Trade types without verification hide the captcha row, and invalidata then skips the
		// captcha check for them.
		if (!getCurrentTradeType().isVerify()) {
			view.findViewById(R.id.verify_row).setVisibility(View.GONE);
			verify_row.setVisibility(View.GONE);
		}
		accountTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// initAdapters replaces mAccountAdapter with a new one built from storage, so the
				// adapter the field is showing is kept aside and put back, keeping positions in
				// step with the list the user chose from.
				ArrayAdapter<String> temp = mAccountAdapter;
				String account = temp.getItem(position);
				AccountStruct struct = AccountStruct.getStructByString(
						account, mActivity);
				initAdapters();
				mAccountAdapter = temp;
				setDefaultAdapters(struct);
				setDefaultTradeType();
				setDefaultAccountType();
				setDefaultBranchs();
			}
		});
	}

	/**
	 * Copies each saved index only when it differs and is below the matching adapter's count.
	 * Example: with 3 trade types a saved index of 5 is ignored. Only the branch field's text is
	 * updated here; the other fields are refreshed by the default-filling calls that follow.
	 */
	private void setDefaultAdapters(AccountStruct struct) {
		int temAccountTypeIndex = struct.getAccountTypeIndex();
		int tempBranchIndex = struct.getBranchIndex();
		int tempTradeTypeIndex = struct.getTradeTypeIndex();
		if (currentTradeTypeIndex != tempTradeTypeIndex&& mTradeTypeAdapter != null&& mTradeTypeAdapter.getCount() > tempTradeTypeIndex) {
			currentTradeTypeIndex = tempTradeTypeIndex;
		}
		if (currentAccountTypeIndex != temAccountTypeIndex && mAccountTypeAdapter != null && mAccountTypeAdapter.getCount() > temAccountTypeIndex) {
			currentAccountTypeIndex = temAccountTypeIndex;
		}
		if (tempBranchIndex != currentBranchIndex && mBranchAdapter != null && mBranchAdapter.getCount() > tempBranchIndex) {
			currentBranchIndex = tempBranchIndex;
			String temp = getCurrentBranchNames()[currentBranchIndex];
			branchTextView.setText(temp);
			branchTextView.setHint(temp);
		}
	}

	private void setKeyBoardListeners() {
	}

	private void setMoreBtnListeners() {
		// Each "more" button clears its field, then opens the drop-down after DELAY so the list is
		// not narrowed by the text already in the field.
		moreTradeTypeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tradeTypeTextView != null) {
					tradeTypeTextView.setText("");
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							tradeTypeTextView.showDropDown();
						}
					}, DELAY);
				}
			}
		});
		tradeTypeTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking the type already selected does nothing; a new one rebuilds adapters and
				// defaults for that type through reInit.
				if(position!=currentTradeTypeIndex){
					currentTradeTypeIndex = position;
					String hint = tradeTypeTextView.getText().toString();
					if (hint != null && !hint.equals("")){
						// The chosen name becomes the hint so it still shows after a "more" button
						// clears the field.
						tradeTypeTextView.setHint(hint);
					}
					reInit();
				}
				
				
			}
		});
		accountTypeTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Unlike the trade type list, this rebuilds on every pick, even the current one.
				currentAccountTypeIndex = position;
				String hint = accountTypeTextView.getText().toString();
				if (hint != null && !hint.equals(""))
					accountTypeTextView.setHint(hint);
				reInit();
			}
		});
		moreAccountTypeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (accountTypeTextView != null) {
					accountTypeTextView.setText("");
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							accountTypeTextView.showDropDown();
						}
					}, DELAY);
				}
			}
		});

		moreBranchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (branchTextView != null) {
					branchTextView.setText("");
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							branchTextView.showDropDown();
						}
					}, DELAY);
				}
			}
		});
		
		branchTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the index and hint change here; nothing is rebuilt or stored until a
				// successful login saves the account record.
				currentBranchIndex = position;
				String hint = branchTextView.getText().toString();
				if (hint != null && !hint.equals(""))
					branchTextView.setHint(hint);
			}
		});

	}

	/**
	 * A single trade type is always shown; with several, the current index is shown only if in
	 * range; with none, the field is left as is.
	 */
	private void setDefaultTradeType() {
		tradeTypeTextView.setAdapter(mTradeTypeAdapter);
		String[] typeNames = getTradeTypes();
		if (typeNames.length == 1) {
			tradeTypeTextView.setText(typeNames[0]);
			tradeTypeTextView.setHint(typeNames[0]);
		} else if (typeNames.length > 1 && currentTradeTypeIndex < typeNames.length) {
			tradeTypeTextView.setText(typeNames[currentTradeTypeIndex]);
			tradeTypeTextView.setHint(typeNames[currentTradeTypeIndex]);
		}
	}

	@Override
	public void updateWhenTypeChanged() {
		// Re-adds the form only when the shared function type is TRADE.
		if (type == DataHelper.FunctionType.TRADE) {
			addMySelf();
		}
	}

	@Override
	public void updateWhenCodeInfoChanged() {

	}

	@Override
	public void update() {
	}

	View verify_row;

	@Override
	public void receiveData(Message msg) {
		Log.e(tag, "交易登录数据返回");
		ResultDataStruct ret = (ResultDataStruct) msg.obj;
		// A non-zero m_error is a transport-level failure; its message is shown and the reply is
		// not examined further.
		if (ret.m_error != 0) {
			showToast(ret.m_errorMsg);
		} else {
			// Only what == 1 replies are handled; others are ignored.
			if (msg.what == 1) {
				dealLoginBack(msg);
			}
		}
	}

	/**
	 * Success replies with action 200 or 28017 are logins, and function 7424 carries the fund risk
	 * rating; failure replies for a login or 7424 show the counter's error text and hide the
	 * loading dialog.
	 */
	private void dealLoginBack(Message msg) {
		ResultDataStruct ret = (ResultDataStruct) msg.obj;
		JDataSet ds = ret.ds;
		if (ds.m_returnCode == 0) {
			if (ds.getAction() == 200 || ds.getAction() == 28017) {
				int dx_facc, dx_sn, dx_uc, dx_ci;
				Map<String, String> userinfo = new HashMap<String, String>();
				dx_facc = ds.getIndexByName("fund_account");
				// Without a fund account column the login is not recorded and only a message is
				// shown.
				if (dx_facc == -1) {
					showToast("柜台没有返回资金帐号！");
				} else {
					String assetType = null;
					int dx_asset_type = ds.getIndexByName("asset_type");
					if (dx_asset_type != -1) {
						assetType = ds.m_records[0][dx_asset_type];
						userinfo.put("asset_type", assetType);
						String isCheckAsset = DBUtils.getInstance(mActivity).getContent("check_asset");
						// When "check_asset" is "on", asset type "0" switches to the STOCK type
						// and "1" to MARGIN; this runs before the rest of the method reads the
						// current type, so entrust way, safety and cell index come from the
						// switched type.
						if (isCheckAsset != null && isCheckAsset.equals("on")) {
							if (assetType.equals("0")) {
								setCurrentTradeType(TradeType.STOCK);
							} else if (assetType.equals("1")) {
								setCurrentTradeType(TradeType.MARGIN);
							}
						}
					}
					int dx_bn = ds.getIndexByName("branch_no");
					String branchNo = null;
					// The branch number returned by the counter wins. Otherwise it is taken from
					// row 1 of the branch list at the selected index, or is "1001" as in login.
					if (dx_bn != -1) {
						branchNo = ds.m_records[0][dx_bn];
					} else if (currentBranchIndex != -1 && getCurrentTradeType().getBranchList() != null) {
						branchNo = getCurrentTradeType().getBranchList()[1][currentBranchIndex];
					} else {
						branchNo = "1001";
					}
					// The two login forms store the session under different keys: action 200 uses
					// "SessionNo" and "UserCode", and action 28017 uses "session_no" and
					// "user_data".
					if (ds.getAction() == 200) {
						dx_sn = ds.getIndexByName("SessionNo");//柜台返回的
						String sessionNo = null;
						if (dx_sn != -1) {
							sessionNo = ds.m_records[0][dx_sn];
						}
						userinfo.put("SessionNo", sessionNo);//柜台返回的
						dx_uc = ds.getIndexByName("UserCode");
						String usercode = null;
						if (dx_uc != -1) {
							usercode = ds.m_records[0][dx_uc];
						}
						if (usercode == null) {
							// When the counter sends no user code, the fund account value stands
							// in for it.
							userinfo.put("UserCode", ds.getValue(0, dx_facc));
						} else {
							userinfo.put("UserCode", usercode);
						}
						userinfo.put("op_entrust_way", getCurrentTradeType().getOpentrustway());//委托方式
						userinfo.put("op_station", Session.getOpStation(mContext));//站点
						userinfo.put("entrust_prop", "0");
						userinfo.put("entrust_prop", "0");//委托属性
					} else if (ds.getAction() == 28017) {
						dx_sn = ds.getIndexByName("session_no");
						String sessionNo = null;
						if (dx_sn != -1) {
							sessionNo = ds.m_records[0][dx_sn];
						}
						userinfo.put("session_no", sessionNo);//柜台返回的
						dx_uc = ds.getIndexByName("user_data");
						String usercode = null;
						if (dx_uc != -1) {
							usercode = ds.m_records[0][dx_uc];
						}
						userinfo.put("user_data", usercode);
						userinfo.put("entrust_way", getCurrentTradeType().getOpentrustway());//委托方式
						userinfo.put("mobile_code", Session.getOpStation(mContext));//站点
					}
					
					dx_ci = ds.getIndexByName("client_id");
					
					if (dx_ci != -1) {
						String clientid = ds.m_records[0][dx_ci];
						userinfo.put("client_id", clientid);
					}
					userinfo.put("fund_account", ds.m_records[0][dx_facc]);
					userinfo.put("password", passwordTextView.getText().toString());
					userinfo.put("identity_type", "");
					userinfo.put("branch_no", branchNo);//分支机构号
					// This replaces the "op_station" put for action 200 with the value stored
					// under "op_station", since a later put on the same key wins.
					userinfo.put("op_station", DBUtils.getInstance(mContext).getContent("op_station"));//站点
					userinfo.put("op_entrust_way", getCurrentTradeType().getOpentrustway()); //委托方式
					userinfo.put("op_branch_no", branchNo);//操作分支机构号
					userinfo.put("entrust_safety", getCurrentTradeType().getEntrustsafety()); //委托安全方式
					userinfo.put("cellIndex", String.valueOf(getCurrentTradeType().getCellIndex()));
					userinfo.put("cell", String.valueOf(getCurrentTradeType().getCellIndex()));
					String mCounter = DBUtils.getInstance(mContext).getContent("m_counter");
					userinfo.put("m_counter", mCounter);
					userinfo.put("JrHeader", String.valueOf(getCurrentTradeType().getJrHeader()));
					// The session is recorded before the account is saved and before the current
					// trade type is set on the session instance.
					Session.addStockTrade(userinfo);
					//存储用户名
					saveAccountToDb();
					if (ds.getAction() == 200) {
						if (isMargin()) {
						}
					} else if (ds.getAction() == 28017) {
					}
					Session.getInstance().setTradeType(getCurrentTradeType());
					TzyjConfig.curJrCellIndex = getCurrentTradeType().getCellIndex();
					hideLoadingDialog();
					// Only the last four characters are kept after a "****" prefix. Example:
					// "123456789" becomes "****6789"; "1234" is kept whole, and an empty or null
					// account leaves an empty string.
					String fundAccount = ds.getValue(0, dx_facc);
					String fundAccountTemp = "";
					// 资金账户前面**** 后面显示4位
					if(fundAccount!=null && !"".equals(fundAccount)){
						if (fundAccount.length()>4) {
							fundAccountTemp = "****" + fundAccount.substring(fundAccount.length()-4, fundAccount.length());
						}else {
							fundAccountTemp = fundAccount;
						}
					}
					Session.KEY_SHIFOUDENGLU = fundAccountTemp;
					showToast("登录成功");
					loginSuccess();
				}
			} else if (ds.m_funcId == 7424) {
				queryFundCustomRiskRatingHandlerBackDo(ds);
			}
		} else {
			if (ds.m_funcId == 200 || ds.getAction() == 28017) {
				String errorinfo = ds.getErrorInfo();
				showToast(errorinfo);
				hideLoadingDialog();
			}
			if (ds.m_funcId == 7424) {
				if (ds.m_returnCode == 0) {
					queryFundCustomRiskRatingHandlerBackDo(ds);
				} else {
					String errorinfo = ds.getErrorInfo();
					showToast(errorinfo);
					hideLoadingDialog();
				}
			}
		}
	}
	
	/**
	 * 基金风险评估判断，查询是否做过
	 */
	private void queryFundCustomRiskRatingHandlerBackDo(JDataSet ds){
		// Valid flag "0" clears the risk questionnaire flag and "1" sets it, the latter only when
		// error info is non-null; other values and empty results leave it unchanged. On an error
		// number, the flag is cleared only when there is no error info.
		int dx_valid_flag = ds.getIndexByName("valid_flag");                  //有效标志
		String errorInfo = ds.getErrorInfo();
		if(ds.getError_no()==0){
			if(ds.getRow()>0&& dx_valid_flag != -1){
				String validFlagStr = ds.m_records[0][dx_valid_flag].toString().trim();
				if("0".equals(validFlagStr)){
					Session.KEY_FENGXIANWENJUAN = false;
				}else if ("1".equals(validFlagStr) && errorInfo!=null){
					Session.KEY_FENGXIANWENJUAN = true;
				}
			}
		}else {
			if (errorInfo == null) {
				Session.KEY_FENGXIANWENJUAN = false;
			}
		}
		
	}

	private void loginSuccess() {
		resetTradeViews();
	}

	/**
	 * An empty account does nothing; otherwise a checked box saves the record with the current
	 * three indexes and an unchecked box deletes it.
	 */
	private void saveAccountToDb() {
		String account = accountTextView.getText().toString();
		if (account != null && account.length() > 0&& rememberBox!=null) {
			if (rememberBox.isChecked()) {
				AccountStruct s = new AccountStruct(account, currentTradeTypeIndex, currentBranchIndex, currentAccountTypeIndex);
				s.saveToDb(mActivity);
			}else{
				AccountStruct s = new AccountStruct(account, currentTradeTypeIndex, currentBranchIndex, currentAccountTypeIndex);
				s.deleteAccountInDb(mActivity);
			}
		}
	}

	/**
	 * One saved login: the account text plus the trade type, branch and account type indexes that
	 * were current when it was saved.
	 */
	public static class AccountStruct {
		String account;
		int tradeTypeIndex;
		int branchIndex;
		int accountTypeIndex;

		public AccountStruct(String account, int tradeTypeIndex, int branchIndex, int accountTypeIndex) {
			this.account = account;
			this.tradeTypeIndex = tradeTypeIndex;
			this.branchIndex = branchIndex;
			this.accountTypeIndex = accountTypeIndex;
		}

		public void saveToDb(Activity mActivity) {
			Tools.saveAccount(mActivity, this);
		}
		
		public void deleteAccountInDb(Activity mActivity) {
			Tools.deleteAccount(mActivity, this);
			
		}

		public String getAccount() {
			return account;
		}

		public int getTradeTypeIndex() {
			return tradeTypeIndex;
		}

		public int getBranchIndex() {
			return branchIndex;
		}

		public int getAccountTypeIndex() {
			return accountTypeIndex;
		}

		/**
		 * Joins the four fields with commas. Example: account "8001" with indexes 0, 2, 1 gives
		 * "8001,0,2,1".
		 */
		public String getSaveString() {
			return account + "," + tradeTypeIndex + "," + branchIndex + "," + accountTypeIndex;
		}

		public static List<AccountStruct> getAccountStructs(Activity mActivity) {
			String temp = Tools.getAccountString(mActivity);
			
			System.out.println("-------------------temp:"+temp);
			// Records are separated by "&" and fields by ","; a record without exactly four fields
			// is skipped, and a non-numeric index throws NumberFormatException. The loop runs
			// backwards, so "a,0,0,0&b,1,2,0" yields [b, a].
			String[] accounts = temp.split("&");
			List<AccountStruct> list = new ArrayList<AccountStruct>();
			for (int i = accounts.length - 1; i >= 0; i--) {
				String[] s1 = accounts[i].split(",");
				if (s1.length == 4) {
					AccountStruct s = new AccountStruct(s1[0], Integer.valueOf(s1[1]), Integer.valueOf(s1[2]), Integer.valueOf(s1[3]));
					list.add(s);
				}
			}
			return list;
		}

		public static AccountStruct getStructByString(String account, Activity mActivity) {
			// Takes the first match in the reversed list, i.e. the last stored record for that
			// account, or null if there is none.
			List<AccountStruct> list = getAccountStructs(mActivity);
			for (AccountStruct s : list) {
				if (s.getAccount().equals(account)) {
					return s;
				}
			}
			return null;
		}
	}

	/**
	 * Adds nothing to ArrayAdapter beyond its constructor.
	 */
	public class TradeTypeAdapter extends ArrayAdapter<String> 
	implements Filterable {

		public TradeTypeAdapter(Context context, int textViewResourceId, String[] objects) {
			super(context, textViewResourceId, objects);
		}
	}
	//改变 验证 模式
	private void setVerifyModel(int mode) {
		// Changes only the label and the mode read by login; unknown modes get the first label.
		verify_mode = mode;
		if (verify_mode == VERIFY_MODE_1) {
			commpswLable.setText("通信密码:");
		} else if (verify_mode == VERIFY_MODE_2) {
			commpswLable.setText("动态口令:");
		} else {
			commpswLable.setText("通信密码：");
		}

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			cancel();
			break;
		case R.id.tv_normal_login:
			setVerifyModel(VERIFY_MODE_1);
			break;
		case R.id.tv_dynamic_command:
			setVerifyModel(VERIFY_MODE_2);
			break;
		case R.id.captcha_view:
			randomYanzm(captcha_view);
			break;
		case R.id.loginBtn:
			login();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing when there is no current trade type or the account field is empty.
	 */
	private void login() {
		TradeType curTradeType = getCurrentTradeType();
		String account = accountTextView.getText().toString();
		if (curTradeType != null && account != null && account.length() != 0) {
			int sessionIndex = -1;
			// Looks for an open session of the same TradeType object whose fund account equals the
			// input, or whose client id equals it.
			for (int i = 0; i < Session.getUserInfoList().size(); i++) {
				Session session = Session.getUserInfoList().get(i);
				String tempAcc = session.getUserInfo().get("fund_account");
				String tempClt = session.getUserInfo().get("client_id");
				if (tempAcc != null && tempAcc.length() != 0&& session.getTradeType() == curTradeType) {
					if (tempAcc.equals(account)|| account.equals(tempClt)) {
						sessionIndex = i;
						break;
					}
				}
			}
			// A match closes the form and offers to switch to that session instead of sending a
			// new login.
			if (sessionIndex != -1) {
				cancel();
				final Session selectSession = Session.getUserInfoList()
						.get(sessionIndex);
				String tempAcc = selectSession.getUserInfo().get(
						"fund_account");
				String tempClt = selectSession.getUserInfo().get(
						"client_id");
				String message = "该账号已经登录,是否切换到该账号?\n"
						+ "交易类型:"
						+ selectSession.getTradeType()
								.getTypeName() + "\n"
						+ "客户号:"
						+ tempClt
						+ "\n"
						+ "资金账号:"
						+ tempAcc;

				new AlertDialog.Builder(mActivity)
						.setTitle(R.string.dialog_title_tips)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										removeMySelf();
										// Switching to the session already current only shows a
										// notice.
										if (Session.getInstance()
												.equals(selectSession)) {
											showDialog("当前已是该账号");
										} else {
											Session.setCurSession(selectSession);
											TzyjConfig.curJrCellIndex = selectSession.getTradeType().getCellIndex();
											resetTradeViews();
											TradeListWidget tradeListWidget = (TradeListWidget) AbsWidget
													.getWidgetByName(TradeListWidget.class
															.getSimpleName());
											if(tradeListWidget!=null){
												tradeListWidget.setLoginInfoTitle();
											}
										}
									}
								})
								.setNegativeButton(android.R.string.cancel, null)
						.show();
				return;
			}
			Map<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("entrust_safety", curTradeType.getEntrustsafety());
			paramMap.put("op_entrust_way",
					curTradeType.getOpentrustway());
			paramMap.put("entrust_way",
					curTradeType.getOpentrustway());
			String branchno = null;
			// The branch number comes from row 1 of the branch list at the selected index, or is
			// "1001" when there is no list.
			if (currentBranchIndex == -1 || curTradeType.getBranchList() == null) {
				branchno = "1001";
			} else {
				branchno = curTradeType.getBranchList()[1][currentBranchIndex];
			}
			paramMap.put("op_branch_no", branchno);
			paramMap.put("branch_no", branchno);
			String password = passwordTextView.getText().toString();

			// Validation runs after the parameters are built but before the loading dialog, so an
			// invalid form sends nothing.
			String errorMsg = invalidata();
			if (errorMsg != null) {
				new AlertDialog.Builder(mActivity).setMessage(errorMsg)
						.setPositiveButton(R.string.dialog_ok_btn_text, null)
						.setTitle("登录提示").show();
				return;
			}
			showLoadingDialog("登录中...");
			String inputvalue = null;
			// The selected code has the form "input:content"; the default "1:0" gives
			// input_content "1" and content_type "0".
			if (curTradeType.getLoginInput() == null) {
				inputvalue = "1:0";
			} else {
				inputvalue = curTradeType.getLoginInput()[1][currentAccountTypeIndex];
			}
			String[] inputs = inputvalue.split(":");
			paramMap.put("input_content", inputs[0]);
			paramMap.put("password", password);
			paramMap.put("content_type", inputs[1]);
			paramMap.put("account_content", account);
			paramMap.put("identity_type", "");
			// The same input field is sent under one key and the other key is sent empty,
			// according to the verify mode.
			if(verify_mode==VERIFY_MODE_1){
				paramMap.put("commpassword", commpasswordTv.getText().toString());
				paramMap.put("dyn_pwd","");
			}else{
				paramMap.put("dyn_pwd",commpasswordTv.getText().toString());
				paramMap.put("commpassword", "");
			}
			paramMap.put("op_station", Session.getOpStation(mContext));
			paramMap.put("cellIndex",
					String.valueOf(curTradeType.getCellIndex()));
			paramMap.put("JrHeader",
					String.valueOf(curTradeType.getCellIndex()));
			paramMap.put("entrust_safety",
					curTradeType.getEntrustsafety());
			Map<String, String> jrParams = new HashMap<String, String>();
			jrParams.put("entrust_safety",
					curTradeType.getEntrustsafety());

			TzyjConfig.curJrHeader = curTradeType.getJrHeader();
			// Registers this widget with WidgetManager and stores the returned id on the handler
			// used for the request.
			mHandler.sendId = WidgetManager.getInstance().registToSendId(this);

			// STOCK and MARGIN send the same request on different connections; FUTURES uses a
			// separate call.
			if (TradeType.STOCK == curTradeType.getTypeValue()) {
				BusinessAPI.requestJYlogin(paramMap, jrParams, mHandler, NetManager.ConnType.Trade);
			} else if (TradeType.FUTURES == curTradeType.getTypeValue()) {
				BusinessAPI.loginFutures(paramMap, jrParams, mHandler);
			} else if (TradeType.MARGIN == curTradeType.getTypeValue()) {
				BusinessAPI.requestJYlogin(paramMap, jrParams, mHandler, NetManager.ConnType.MarginTrade);
			}
			
			// 基金投资风险评估
			String isCheckFundLevel = DBUtils.getInstance(mContext).getContent("fund_risk_check_switch");
			// When the fund risk switch is "on", the rating query is sent alongside the login; its
			// reply comes back as function 7424.
			if(isCheckFundLevel!=null&&isCheckFundLevel.equals("on")){
				BusinessAPI.queryFundCustomRiskRating(mHandler, NetManager.ConnType.Trade);
			}

		}

	}

	private boolean isMargin() {
		return TradeType.MARGIN == getCurrentTradeType().getTypeValue();
	}

	/**
	 * Returns null when the form is valid. Empty fields are reported first; the captcha must equal
	 * the shown text exactly, and is checked only for trade types that verify.
	 */
	private String invalidata() {
		String errorMsg = null;
		if (accountTextView.getText().length() == 0
				|| passwordTextView.getText().length() == 0
				|| (getCurrentTradeType().isVerify() && yzmTextView
						.getText().length() == 0)) {
			errorMsg = mActivity.getResources().getString(
					R.string.longin_invalid_dialog_text);
		} else if (getCurrentTradeType().isVerify()
				&& !yzmTextView.getText().toString()
						.equals(captcha_view.getText().toString())) {
			errorMsg = mActivity.getResources().getString(
					R.string.longin_invalid_captcha_text);
		}
		return errorMsg;

	}

	// 取消方法
	private void cancel() {
		// Restores the local function type through setType when the previous type differs;
		// otherwise it only assigns the static field.
		removeMySelf();
		resetFunctionBg();
		if (AbsWidget.preType != FunctionToolbarWidget.localType)
			setType(FunctionToolbarWidget.localType, null);
		else
			AbsWidget.type = FunctionToolbarWidget.localType;
	}

	/**
	 * A digit from 0 to 9.
	 */
	private int getRandNum() {
		return new Random().nextInt(10);
	}

	// 验证码
	private void randomYanzm(TextView captcha_view) {
		// Each digit adds exactly one character, so the text always has YZM_LENGTH characters and
		// the styling block below always runs.
		String text = "";
		for (int i = 0; i < YZM_LENGTH; i++) {
			text += getRandNum();
		}

		SpannableStringBuilder style = new SpannableStringBuilder(text);

		if (text.length() == YZM_LENGTH) {

			// Each of the four digits gets its own random color.
			style.setSpan(new ForegroundColorSpan(getRandomColor()), 0, 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getRandomColor()), 1, 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getRandomColor()), 2, 3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(new ForegroundColorSpan(getRandomColor()), 3, 4,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			Random rand = new Random();
			// start is 0 to 4 and end 0 to 7, and the underline is applied only when start < end
			// <= 4. Example: start 1 and end 3 underline the second and third digits.
			int start = rand.nextInt(5);
			int end = rand.nextInt(8);
			if (start < end && start >= 0 && end <= 4) {
				CharacterStyle spanUnderLine = new UnderlineSpan();
				style.setSpan(spanUnderLine, start, end,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			Random rand2 = new Random();
			// Bold-italic and strikethrough use bounds 0 to 4 and apply only when start < end; the
			// second pair reuses rand2.
			int start2 = rand2.nextInt(5);
			int end2 = rand2.nextInt(5);
			if (start2 < end2) {
				style.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), start2,
						end2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			int start3 = rand2.nextInt(5);
			int end3 = rand2.nextInt(5);
			if (start3 < end3) {
				style.setSpan(new StrikethroughSpan(), start3, end3,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			captcha_view.setTextSize(22);
			captcha_view.setText(style);
		}

		captcha_view.setBackgroundResource(getRandPic());
	}

	private int getRandomColor() {
		// Values 0, 5 and 6 give blue, 1 and 7 to 9 red (the default), 2 and 3 black, and 4
		// yellow, so red comes up 4 times in 10.
		int r = new Random().nextInt(10);
		int color = Color.RED;
		switch (r) {
		case 0:
			color = Color.BLUE;
			break;
		case 1:
			color = Color.RED;
			break;
		case 2:
		case 3:
			color = Color.BLACK;
			break;
		case 4:
			color = Color.YELLOW;
			break;
		case 5:
		case 6:
			color = Color.BLUE;
			break;
		}
		return color;
	}

	private int getRandPic() {
		Random random = new Random();
		return yzmBgRes[random.nextInt(yzmBgRes.length)];
	}

}
