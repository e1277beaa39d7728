/*
 * Holds the shared form for subscribing to or redeeming an LOF fund, with the mode held in
 * shengoushuhui. Typing a six-character code looks up its quote info, selects the matching
 * account, and queries the limits for the mode. The OK button checks the amount and the account,
 * then shows a confirmation dialog. Only when the user confirms is the order sent. Every reply
 * comes back through receiveData, which routes it by action number to the handler that fills a
 * field or shows the outcome.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.businesslogic.Session;
import com.wellebex.stockwinner.businesslogic.TzyjConfig;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.ReceiveDataListener;
import com.wellebex.stockwinner.fragments.tradebasicwidget.AbsTradeWidget;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;

import java.util.HashMap;

public abstract class FundLOFAbs extends AbsTradeWidget implements ReceiveDataListener {
	Spinner accountsp;
	EditText codeEt;
	TextView codeName;
//	资金可用
	TextView keyongzijinTv;
	
//	可申上限 或 可赎数量
	TextView keshenorkeshu_name;
	TextView keshenorkeshu_value;
	
//	申请金额 或 赎回份额
	TextView shenqingjineorshuhuifene_name;
	EditText shenqingjineorshuhuifene_value;
	
	Button okBtn;

	public static final int SHENGOU= 0;
	public static final int SHUHUI = 1;
    /**
     * Mode flag read wherever a label, message, query or order field differs by operation;
     * subclasses assign it in their constructors, after the base constructor has run.
     */
    protected int shengoushuhui = SHENGOU;

	View keyongzijinrow;
	public FundLOFAbs(AbsActivity mActivity) {
		super(mActivity);
	}

	@Override
	public void updateWhenTypeChanged() {
	}

	@Override
	public void updateWhenCodeInfoChanged() {
	}

	@Override
	public void update() {
	}

	@Override
	protected View getView() {
		View view = mInflater.inflate(R.layout.widget_fundlof_shengou, null);
		loadViews(view);
		return view;
	}

	private void loadViews(View view){
		accountsp = (Spinner) view.findViewById(R.id.accountsp);
		codeEt = (EditText) view.findViewById(R.id.code);
		codeName = (TextView) view.findViewById(R.id.codename);
		
		keyongzijinTv = (TextView) view.findViewById(R.id.keyongzijin);
		keyongzijinrow = view.findViewById(R.id.keyongzijinrow);
		
		keshenorkeshu_name = (TextView) view.findViewById(R.id.keshenorkeshu_name);
		keshenorkeshu_value = (TextView) view.findViewById(R.id.keshenorkeshu_value); 
		
		shenqingjineorshuhuifene_name = (TextView) view.findViewById(R.id.shenqingjineorshuhuifene_name);
		shenqingjineorshuhuifene_value = (EditText) view.findViewById(R.id.shenqingjineorshuhuifene_value);
		
		okBtn = (Button) view.findViewById(R.id.ok);
		setEditTextNoFullScreen(new EditText[]{codeEt, shenqingjineorshuhuifene_value});

		// Labels and the available-funds row follow the mode current when the view is built;
		// redemption hides the row because that mode never queries available money.
		if(shengoushuhui == SHENGOU) {
            keshenorkeshu_name.setText("可申上限");
			keyongzijinrow.setVisibility(View.VISIBLE);
			shenqingjineorshuhuifene_name.setText("申请金额");
		} else {
            keshenorkeshu_name.setText("可赎数量");
			keyongzijinrow.setVisibility(View.GONE);
			shenqingjineorshuhuifene_name.setText("赎回份额");
		}
		
		setStockAccount(accountsp);
		
		setListeners();
	}
	
	private void setListeners(){
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = codeEt.getText().toString();
				// Only the code length is checked here; doTrade checks the amount and the account.
				if(isValidCode(code)) {
					requestByType();
				} else {
					showDialog("请输入正确的股票代码");
				}
			}
		});
		
		codeEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, but the lookup starts only once the text is exactly six
				// characters, so typing 60051 does nothing and the sixth character triggers it.
				String code = s.toString();
				if(isValidCode(code)) {
					CodeInfo codeInfo = QuoteConfig.getCodeInfo(mContext, code);
					if(codeInfo == null) {
						showToast("该股票代码不存在");
					} else if(codeInfo.isIndex()) {
						showToast("指数不能进行买卖,请重新输入");
					} else {
						codeName.setText(codeInfo.getCodeName());
						// The account is selected before the query because queryShengouOrShuhui
						// reads the spinner's selected position.
						selectStockAccount(code, accountsp);
						queryShengouOrShuhui();
					}
				}
			}
		});
	}

	private void requestByType(){
		Session.getInstance().getStockAccounts();
		
		if(shengoushuhui == SHENGOU) {
		}
		doTrade();
	}
	
	/**
	 * 下单
	 */
	protected void doTrade() {
		// The amount is checked in two stages, empty text and then whether Double.parseDouble
		// accepts it, so "100" and "1e3" pass while "abc" fails; the raw text, not the parsed
		// number, is what gets sent.
		if(TextUtils.isEmpty(shenqingjineorshuhuifene_value.getText().toString())) {
			if(shengoushuhui == SHENGOU) {
				showDialog("申购金额错误");
			} else {
				showDialog("赎回份额错误");
			}
			return;
		}
		try {
			Double.parseDouble(shenqingjineorshuhuifene_value.getText().toString());
		}catch(Exception e) {
			e.printStackTrace();
			if(shengoushuhui == SHENGOU) {
				showDialog("申购金额错误");
			} else {
				showDialog("赎回份额错误");
			}
			return;
		}
		CharSequence[][] stockaccount = Session.getInstance().getStockAccounts();
		int accountPos = accountsp.getSelectedItemPosition();
		// Row 1 of the account table holds the account strings by spinner position; a null table
		// or a position outside row 1, such as -1 when nothing is selected, stops the order.
		if(stockaccount == null || accountPos < 0 || accountPos >= stockaccount[1].length) {
			showDialog("请选择股东账户");
			return;
		}
		final String code = codeEt.getText().toString();
		final String stockAccount = stockaccount[1][accountPos].toString();
		final String exchtype = TzyjConfig.getCodeExchInstance(mContext).getExchangeType(code);
		CodeInfo codeInfo = QuoteConfig.getCodeInfo(mContext, code);
		// The confirmation text leaves out the name line when the code has no quote info.
		StringBuffer msgSb = new StringBuffer();
		msgSb.append("代码:"+code+"\n");
		if(codeInfo != null) {
			msgSb.append("名称:"+codeInfo.getCodeName()+"\n");
		}
		if(shengoushuhui == SHENGOU) {
			msgSb.append("申购金额:"+shenqingjineorshuhuifene_value.getText().toString()+"\n");
		} else {
			msgSb.append("赎回份额:"+shenqingjineorshuhuifene_value.getText().toString()+"\n");
		}
		msgSb.append("确定要发出委托吗?");
		
		final HashMap<String,String> hashMap = new HashMap<String,String>();
		hashMap.put("stock_account", stockAccount);
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle("确认");
		builder.setMessage(msgSb.toString());
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showLoadingDialog();
				// The login fields from Session are merged in only at confirm time, and the order
				// fields set afterwards override any same-named login field.
				hashMap.putAll(Session.getUserInfoMap());
				
				hashMap.put("stock_code", code);
				hashMap.put("entrust_price", "1");
				hashMap.put("entrust_prop", "L");
				hashMap.put("exchange_type", exchtype);

                // The amount is read from the field again when confirmed; entrust_bs is 1 for
                // subscription and 2 for redemption.
                hashMap.put("entrust_amount", shenqingjineorshuhuifene_value.getText().toString());
                hashMap.put("stock_account",stockAccount);
                if(shengoushuhui == SHENGOU) {
                    hashMap.put("entrust_bs", "1");
                } else {
                    hashMap.put("entrust_bs", "2");
                }
				
				// As with every request here, this widget is registered with WidgetManager and the
				// id is stored on mHandler before sending.
				mHandler.sendId = WidgetManager.getInstance().registToSendId(FundLOFAbs.this);
				BusinessAPI.otLFPEntrustTrade(hashMap, mHandler);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
	}
	
	private void queryShengouOrShuhui() {
		String code = codeEt.getText().toString();
		String mCurExchangeType = TzyjConfig.getCodeExchInstance(mContext).getExchangeType(code);
		
		HashMap<String,String> hashMap = new HashMap<String,String>();
		hashMap.putAll(Session.getUserInfoMap());
		CharSequence[][] stockaccount = Session.getInstance().getStockAccounts();
		// With no cached account table the account list is requested instead; its reply (action
		// 407) refills the spinner but does not start this query again.
		if(stockaccount == null) {
			BusinessAPI.getStockAccount(mHandler, NetManager.ConnType.Trade);
		} else {
			// An empty account table ends the query without sending anything.
			if(stockaccount[0].length == 0) {
				return;
			}
			
			hashMap.put("stock_account", stockaccount[1][accountsp.getSelectedItemPosition()].toString());
			hashMap.put("stock_code", code);
			hashMap.put("entrust_price", "1");
			hashMap.put("entrust_prop", "L");
			hashMap.put("exchange_type", mCurExchangeType);
			hashMap.put("money_type", "0");
			
			mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
			// Subscription sends two queries, available money and purchase limit, whose replies
			// fill keyongzijinTv and keshenorkeshu_value separately; redemption sends a single
			// query for the redeemable amount.
			if(shengoushuhui == SHENGOU) {
				BusinessAPI.getLFPEableMoney(hashMap,mHandler);
				BusinessAPI.getLFPEablePurchaseUpLimit(hashMap,mHandler);
			} else {
				BusinessAPI.getLFREableRedeemAmount(hashMap, mHandler);
			}
		}
	}
	
	/**
	 * Hands the enable_amount field and an empty-result and a failure message to setTextViewByDs.
	 */
	private void recevieKeshenshangxian(JDataSet ds, TextView tv) {
		setTextViewByDs(ds, tv, "enable_amount", "当前没有可以申购的lof基金!", "查询可申上限失败!");
	}
	
	/**
	 * Same field as the subscription limit, but both messages are the same failure text.
	 */
	private void receiveKeshushangxian(JDataSet ds, TextView tv) {
		setTextViewByDs(ds, tv, "enable_amount", "查询可赎回数量失败!", "查询可赎回数量失败!");
	}
	
	/**
	 * Only the length is checked, so any six characters pass, letters included, and reach the
	 * quote lookup.
	 */
	private boolean isValidCode(String code) {
		if(code == null || code.length() != 6) {
			return false;
		}
		return true;
	}
	
    @Override
    public void receiveData(Message msg) {
        // A non-zero m_error shows its message; otherwise only what == 1 is handled, a non-zero
        // m_returnCode shows the server's error text, and the reply is routed by action number,
        // with unknown actions ignored.
        ResultDataStruct ret = (ResultDataStruct) msg.obj;
        if (ret.m_error != 0) {
            showToast(ret.m_errorMsg);
        } else {
            switch (msg.what) {
                case 1: {
                    JDataSet ds = ret.ds;
                    if (ds.m_returnCode != 0) {
                        String retStr = ds.getErrorInfo();
                        showToast(retStr);
                    } else {
                        switch (ds.getAction()) {
						// Actions 403 and 301 both write to keshenorkeshu_value, one per mode.
						case 403:
							//可赎（开放式LFR）
							receiveKeshushangxian(ds,keshenorkeshu_value);
							break;
						case 301:
								//可申上限
								recevieKeshenshangxian(ds,keshenorkeshu_value);
							break;
						case 405:
							receiveKeyongzijinBack(ds, keyongzijinTv);
							break;
						case 302:
							receiveDoTradeBack(ds);
							break;
						// The account reply refreshes the cached table and rebinds the spinner.
						case 407:
                            receiveAccountBack(ds);
							setStockAccount(accountsp);
							break;
						}
                    }
                }
                    break;
            }
        }
    }

    /**
     * Three outcomes: error_no 0 with at least one row is success, with any error info appended;
     * error_no 0 with no rows shows the mode's no-fund message; anything else shows the mode's
     * failure message plus the error info.
     */
    private void receiveDoTradeBack(JDataSet ds) {
		String message1;
		String message2;
		if(shengoushuhui == SHENGOU) {
			message1 = "当前没有可以申购的lof基金!";
			message2 = "申购操作失败!";
		} else {
			message1 = "当前没有可以赎回的lof基金!";
			message2 = "赎回操作失败!";
		}
		
		if (ds.getError_no() == 0) {
			if (ds.getRow() > 0) {
				String s = ds.getErrorInfo();
				if (s == null) {
					showDialog("委托成功");
				} else {
					showDialog("委托成功" + s);
				}
			} else {
				showDialog(message1);
			}
		} else {
			showDialog(message2 + " " + ds.getErrorInfo());
		}
	}
}
