/*
 * Runs a twelve-question fund risk questionnaire inside a trade widget and submits the resulting
 * risk level to the trade server. Each radio-button change stores a per-question score in mParam,
 * keyed by question. Submit adds the twelve scores, maps the sum to a level and shows a
 * confirmation dialog. Confirming sends the level through BusinessAPI, and the reply comes back
 * through mHandler2. A successful reply, or Cancel, removes the widget.
 */
package com.wellebex.stockwinner.fragments.tradebasicwidget.fund;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.fragments.complexwidget.DataHelper;
import com.wellebex.stockwinner.fragments.tradebasicwidget.AbsTradeWidget;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.sendandreceive.NetManager;

import java.util.HashMap;

/**
 * 风险类别
 * 
 */
public class Fundfengxianwenjuan extends AbsTradeWidget {

	private String fromActivity = "FundRengouActivity"; // 该窗口是从那个activity跳转过来的

	/**
	 * The widget adds itself only for the fund questionnaire type. It is looked up under the
	 * class's simple name, the same key that gotoFundTrade and the Cancel handler use to remove
	 * it.
	 */
	@Override
	public void updateWhenTypeChanged() {
		if (type == DataHelper.FunctionType.FUND_FENGXIANWENJUAN) {
			getWidgetByName(Fundfengxianwenjuan.class.getSimpleName()).addMySelf();
		}
	}

	@Override
	public void updateWhenCodeInfoChanged() {
		// do nothing
	}

	@Override
	public void update() {
		// do nothing
	}

	public Fundfengxianwenjuan(AbsActivity mActivity) {
		super(mActivity);
	}

	/**
	 * Order matters here. The views must be found before listeners can be attached to them.
	 * initRdioButton then seeds every score key with 0, so a submit with unanswered questions
	 * still has a value for each key.
	 */
	@Override
	protected View getView() {
		View view = mInflater.inflate(R.layout.fund_risk_reviews, null);
		loadView(view);
		setOnClickListener();
		initRdioButton();
		return view;
	}

	// 加载控件
	private void loadView(View txView) {
		// Each RadioGroup holds the answers to one question. findViewById returns null for an id
		// missing from fund_risk_reviews, and attaching a listener to it in setOnClickListener
		// would then throw.
		mFRRAgeRG = (RadioGroup) txView.findViewById(R.id.fundRiskReviewsRG_Age); // 年龄
		mFRRInvestPeriodRG = (RadioGroup) txView.findViewById(R.id.fundRiskReviewsRG_TheLongestInvestmentPeriod); // 计划最长投资期
		mFRRInvestExperienceRG = (RadioGroup) txView.findViewById(R.id.fundRiskReviewsRG_InvestmentExperience); // 投资经验
		mFRRInvestmentProductsRG = (RadioGroup) txView.findViewById(R.id.fundRiskReviewsRG_InvestmentProducts); // 当前投资产品
		mFRRAverageIncomeRG = (RadioGroup) txView.findViewById(R.id.fundRiskReviewsRG_NextFiveYearAverageIncome); // 未来5年平均收入
		mFRRFitnessRG = (RadioGroup) txView.findViewById(R.id.fundRiskReviewsRG_Fitness); // 合适的投资模式
		mFRRAdditionalRiskRG = (RadioGroup) txView.findViewById(R.id.fundRiskReviewsRG_AdditionalRisk); // X%的风险
		mFRRProportionRG = (RadioGroup) txView.findViewById(R.id.fundRiskReviewsRG_Proportion); // 投资占家庭资产比
		mFRRSufferLossesRG = (RadioGroup) txView.findViewById(R.id.fundRiskReviewsRG_HaveSufferedLosses); // 资产的损失状况
		mFRREducationRG = (RadioGroup) txView.findViewById(R.id.fundRiskReviewsRG_Education); // 教育程度
		mFRRPreInvestRG = (RadioGroup) txView.findViewById(R.id.fundRiskReviewsRG_PreparationOfInvestment); // 准备投资的资金
		mFRRGerderRG = (RadioGroup) txView.findViewById(R.id.fundRiskReviewsRG_Gerder); // 选择性别
		mFRRSubmitBtn = (Button) txView.findViewById(R.id.fundRiskReviewsB_SubmitBtn);
		mFRRCancelBtn = (Button) txView.findViewById(R.id.fundRiskReviewsB_CancelBtn);
	}

	// 加载点击事件
	private void setOnClickListener() {
		// Both buttons share one listener, which tells them apart by view id.
		mFRRSubmitBtn.setOnClickListener(mFundRiskReviewsOnClickListener);
		mFRRCancelBtn.setOnClickListener(mFundRiskReviewsOnClickListener);

		// All twelve groups share one listener. The group argument is not used; the checked
		// button's id alone decides which question and score are recorded.
		mFRRAgeRG.setOnCheckedChangeListener(mFundRiskReviewsOnCheckedChangeListener);
		mFRRInvestPeriodRG.setOnCheckedChangeListener(mFundRiskReviewsOnCheckedChangeListener);
		mFRRInvestExperienceRG.setOnCheckedChangeListener(mFundRiskReviewsOnCheckedChangeListener);
		mFRRInvestmentProductsRG.setOnCheckedChangeListener(mFundRiskReviewsOnCheckedChangeListener);
		mFRRGerderRG.setOnCheckedChangeListener(mFundRiskReviewsOnCheckedChangeListener);
		mFRRPreInvestRG.setOnCheckedChangeListener(mFundRiskReviewsOnCheckedChangeListener);
		mFRREducationRG.setOnCheckedChangeListener(mFundRiskReviewsOnCheckedChangeListener);
		mFRRSufferLossesRG.setOnCheckedChangeListener(mFundRiskReviewsOnCheckedChangeListener);
		mFRRProportionRG.setOnCheckedChangeListener(mFundRiskReviewsOnCheckedChangeListener);
		mFRRAdditionalRiskRG.setOnCheckedChangeListener(mFundRiskReviewsOnCheckedChangeListener);
		mFRRFitnessRG.setOnCheckedChangeListener(mFundRiskReviewsOnCheckedChangeListener);
		mFRRAverageIncomeRG.setOnCheckedChangeListener(mFundRiskReviewsOnCheckedChangeListener);
	}

	/**
	 * Ids other than the two buttons fall through and are ignored.
	 */
	private View.OnClickListener mFundRiskReviewsOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.fundRiskReviewsB_SubmitBtn:
				fundRiskReviewsSubmitBtnOnClick();
				break;
			case R.id.fundRiskReviewsB_CancelBtn:
				fundRiskReviewsCancelBtnOnClick();
				break;
			default:
				break;
			}

		}
	};

	protected void fundRiskReviewsSubmitBtnOnClick() {
		reviewsFundRiskSet();
	}

	/**
	 * Builds the score, picks the level and asks for confirmation. Nothing is sent until the
	 * dialog button is pressed.
	 */
	private void reviewsFundRiskSet() {
		HashMap<String, String> pm = new HashMap<String, String>();
		String message = "";

		// The dialog cannot be dismissed with the back key; it closes only through its button.
		AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
		dialog.setTitle("确认提交");
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setCancelable(false);

		/* 客户风险调查（应调查分数）
		 * 风险等级   低抗风险       较低抗风险     普通抗风险      较高抗风险      高抗风险
		 *             五级             四级           三级           二级          一级
		 * 分数        1-20             21-30          31-35          36-40         41以上
		 */
		mTotalScore = 0;
		// Each get is unboxed to int, so every key must already be present. initRdioButton seeds
		// all twelve keys, which makes an unanswered question count as 0 rather than throwing a
		// NullPointerException.
		mTotalScore += mParam.get("Age");
		mTotalScore += mParam.get("Tlip");
		mTotalScore += mParam.get("Experience");
		mTotalScore += mParam.get("Products");
		mTotalScore += mParam.get("Income");
		mTotalScore += mParam.get("Fitness");
		mTotalScore += mParam.get("AdditionalRisk");
		mTotalScore += mParam.get("Proportion");
		mTotalScore += mParam.get("SufferLoss");
		mTotalScore += mParam.get("Education");
		mTotalScore += mParam.get("Preparation");
		mTotalScore += mParam.get("Gerder");

		// Example: answers scoring 5,4,3,4,4,4,3,4,4,4,4,0 sum to 43, which falls in the
		// 41-and-above band and gives level "1". The highest score any option gives is 5, so the
		// largest reachable sum is 55. The 10000 cap therefore never excludes a real sum.
		if (mTotalScore > 0 && mTotalScore <= 20) {
			clientRiskLevel = "5";
			clientRiskLevelType = "五级";
			clientRiskLevelName = "低抗风险";
		} else if (mTotalScore >= 21 && mTotalScore <= 30) {
			clientRiskLevel = "4";
			clientRiskLevelType = "四级";
			clientRiskLevelName = "较低抗风险";
		} else if (mTotalScore >= 31 && mTotalScore <= 35) {
			clientRiskLevel = "3";
			clientRiskLevelType = "三级";
			clientRiskLevelName = "普通抗风险";
		} else if (mTotalScore >= 36 && mTotalScore <= 40) {
			clientRiskLevel = "2";
			clientRiskLevelType = "二级";
			clientRiskLevelName = "较高抗风险";
		} else if (mTotalScore >= 41 && mTotalScore <= 10000) {
			clientRiskLevel = "1";
			clientRiskLevelType = "一级";
			clientRiskLevelName = "高抗风险";
		} else {
			// Every score is 0 or more, so this branch is reached only when the sum is 0: nothing
			// answered, or only answers that score 0.
			clientRiskLevel = "0";
			clientRiskLevelType = "未设置";
			clientRiskLevelName = "未设置";
		}

		// The level number is the only value placed in the request.
		pm.put("client_risklevel", clientRiskLevel);

		// Pressing this button both closes the dialog and sends the request. The reply is
		// delivered to mHandler2.
		dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				BusinessAPI.fundRiskReviewsSet(pm, mHandler2, NetManager.ConnType.Trade);
			}
		});

		// The confirmation text shows the level's grade and name, not the raw score.
		message += "风险等级为:" + clientRiskLevelType;
		message += "\n 评测结果为:" + clientRiskLevelName;
		dialog.setMessage(message);
		dialog.show();
	}

	/**
	 * Created with no Looper argument, so it runs handleMessage on the looper of the thread that
	 * constructs the widget.
	 */
	protected Handler mHandler2 = new Handler() {
		public void handleMessage(Message msg) {
			handlerDo(msg);
		}
	};

	/**
	 * Only messages with what == 1 are handled. A reply without a transport error is routed by
	 * function id, and ids other than 7425 are ignored. A reply with an error shows the server's
	 * error message.
	 */
	protected void handlerDo(Message msg) {
		if (msg.what == 1) {
			ResultDataStruct ret = (ResultDataStruct) msg.obj;
			if (ret.m_error == 0) {
				JDataSet ds = ret.ds;
				switch (ds.m_funcId) {
				case 7425: // 风险评测提交
					fundRiskReviewsSetHandlerBackDo(ds);
					break;
				default:
					break;
				}
			} else {
				showToast(ret.m_errorMsg);
			}
		}
	}

	private void fundRiskReviewsSetHandlerBackDo(JDataSet ds) {
		// The widget closes only when the reply has no error and at least one row. Otherwise it
		// stays open and shows a message.
		if (ds.getError_no() == 0) {
			if (ds.getRow() > 0) {
				gotoFundTrade();
				return;
			}
		}
		showToast("风险评测提交失败");
	}

	// 回到申购界面
	private void gotoFundTrade() {
		// The widget is found by name and not taken as this instance. It detaches its view and is
		// then dropped from the registry, under the same name used when it was added.
		Fundfengxianwenjuan ttw = (Fundfengxianwenjuan) getWidgetByName(Fundfengxianwenjuan.class.getSimpleName());
		if (ttw != null) {
			ttw.removeMySelf();
			removeWidget(ttw.getWidgetName());
		}
	}

	protected void fundRiskReviewsCancelBtnOnClick() {
		// Same removal as after a successful submit, but no request is sent. The scores stay in
		// mParam until initRdioButton runs again.
		Fundfengxianwenjuan ttw = (Fundfengxianwenjuan) getWidgetByName(Fundfengxianwenjuan.class.getSimpleName());
		if (ttw != null) {
			ttw.removeMySelf();
			removeWidget(ttw.getWidgetName());
		}
	}

	private RadioGroup mFRRAgeRG;
	private RadioGroup mFRRInvestPeriodRG;
	private RadioGroup mFRRInvestExperienceRG;
	private RadioGroup mFRRInvestmentProductsRG;
	private RadioGroup mFRRAverageIncomeRG;
	private RadioGroup mFRRFitnessRG;
	private RadioGroup mFRRAdditionalRiskRG;
	private RadioGroup mFRRProportionRG;
	private RadioGroup mFRRSufferLossesRG;
	private RadioGroup mFRREducationRG;
	private RadioGroup mFRRPreInvestRG;
	private RadioGroup mFRRGerderRG;
	/**
	 * Maps each question key to the score of its current answer, 0 to 5. It is filled by the check
	 * listener and seeded by initRdioButton.
	 */
	private HashMap<String, Integer> mParam;
	/**
	 * Reset to 0 and rebuilt on every submit, so earlier submits do not carry over.
	 */
	private int mTotalScore = 0; // 各种选择的分数
	/**
	 * These three are always assigned together by the band chosen in reviewsFundRiskSet.
	 */
	private String clientRiskLevelType;
	private String clientRiskLevel;
	private String clientRiskLevelName;

	private Button mFRRSubmitBtn; // 提交按钮
	private Button mFRRCancelBtn; // 取消按钮

	/**
	 * Forwards to a protected method so the score mapping is kept in one place.
	 */
	private RadioGroup.OnCheckedChangeListener mFundRiskReviewsOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			fundRiskReviewsOnCheckedChangeListenerDo(group, checkedId);
		}
	};

	/**
	 * mParam is created here if needed, because a check could arrive before initRdioButton. A
	 * later check in the same group overwrites that question's score.
	 */
	protected void fundRiskReviewsOnCheckedChangeListenerDo(RadioGroup group, int checkedId) {
		if (mParam == null) {
			mParam = new HashMap<String, Integer>();
		}

		switch (checkedId) {
		// Age scores do not rise with age: 30–45 scores highest (5), 45–65 scores 4, and both ends
		// score 3.
		case R.id.fundRiskReviewsRB_Age_30:
			mParam.put("Age", 3);
			break;
		case R.id.fundRiskReviewsRB_Age_30_45:
			mParam.put("Age", 5);
			break;
		case R.id.fundRiskReviewsRB_Age_45_65:
			mParam.put("Age", 4);
			break;
		case R.id.fundRiskReviewsRB_Age_65:
			mParam.put("Age", 3);
			break;
		case R.id.fundRiskReviewsRB_TheLongestInvestmentPeriod_1:
			mParam.put("Tlip", 1);
			break;
		case R.id.fundRiskReviewsRB_TheLongestInvestmentPeriod_1_2:
			mParam.put("Tlip", 2);
			break;
		case R.id.fundRiskReviewsRB_TheLongestInvestmentPeriod_2_3:
			mParam.put("Tlip", 3);
			break;
		case R.id.fundRiskReviewsRB_TheLongestInvestmentPeriod_3_10:
			mParam.put("Tlip", 4);
			break;
		case R.id.fundRiskReviewsRB_TheLongestInvestmentPeriod_10:
			mParam.put("Tlip", 5);
			break;
		case R.id.fundRiskReviewsRB_InvestmentExperience_Limited:
			mParam.put("Experience", 1);
			break;
		case R.id.fundRiskReviewsRB_InvestmentExperience_General:
			mParam.put("Experience", 3);
			break;
		case R.id.fundRiskReviewsRB_InvestmentExperience_Rich:
			mParam.put("Experience", 5);
			break;
		// Stocks and futures both score 5, and having no investment products scores 0.
		case R.id.fundRiskReviewsRB_InvestmentProducts_Stock:
			mParam.put("Products", 5);
			break;
		case R.id.fundRiskReviewsRB_InvestmentProducts_Futures:
			mParam.put("Products", 5);
			break;
		case R.id.fundRiskReviewsRB_InvestmentProducts_Fund:
			mParam.put("Products", 4);
			break;
		case R.id.fundRiskReviewsRB_InvestmentProducts_RealEstate:
			mParam.put("Products", 2);
			break;
		case R.id.fundRiskReviewsRB_InvestmentProducts_ForeignExchangeTrading:
			mParam.put("Products", 3);
			break;
		case R.id.fundRiskReviewsRB_InvestmentProducts_Bonds:
			mParam.put("Products", 1);
			break;
		case R.id.fundRiskReviewsRB_InvestmentProducts_No:
			mParam.put("Products", 0);
			break;
		case R.id.fundRiskReviewsRB_NextFiveYearAverageIncome_Increasing:
			mParam.put("Income", 5);
			break;
		case R.id.fundRiskReviewsRB_NextFiveYearAverageIncome_Stable:
			mParam.put("Income", 4);
			break;
		case R.id.fundRiskReviewsRB_NextFiveYearAverageIncome_AppearsToReduce:
			mParam.put("Income", 3);
			break;
		case R.id.fundRiskReviewsRB_Fitness_UnRiskModel:
			mParam.put("Fitness", 1);
			break;
		case R.id.fundRiskReviewsRB_Fitness_Conservative:
			mParam.put("Fitness", 3);
			break;
		case R.id.fundRiskReviewsRB_Fitness_Growth:
			mParam.put("Fitness", 4);
			break;
		case R.id.fundRiskReviewsRB_Fitness_PositiveGrowth:
			mParam.put("Fitness", 5);
			break;
		case R.id.fundRiskReviewsRB_AdditionalRisk_WillingToAssumeGreateRisk:
			mParam.put("AdditionalRisk", 5);
			break;
		case R.id.fundRiskReviewsRB_AdditionalRisk_WillingToTakeLessRisk:
			mParam.put("AdditionalRisk", 3);
			break;
		case R.id.fundRiskReviewsRB_AdditionalRisk_UnWillingToTakeAnyRisk:
			mParam.put("AdditionalRisk", 1);
			break;
		case R.id.fundRiskReviewsRB_Proportion_10:
			mParam.put("Proportion", 5);
			break;
		case R.id.fundRiskReviewsRB_Proportion_10_50:
			mParam.put("Proportion", 4);
			break;
		case R.id.fundRiskReviewsRB_Proportion_50:
			mParam.put("Proportion", 3);
			break;
		case R.id.fundRiskReviewsRB_HaveSufferedLosses_1:
			mParam.put("SufferLoss", 5);
			break;
		case R.id.fundRiskReviewsRB_HaveSufferedLosses_1_10:
			mParam.put("SufferLoss", 4);
			break;
		case R.id.fundRiskReviewsRB_HaveSufferedLosses_10_50:
			mParam.put("SufferLoss", 3);
			break;
		case R.id.fundRiskReviewsRB_HaveSufferedLosses_50_100:
			mParam.put("SufferLoss", 2);
			break;
		case R.id.fundRiskReviewsRB_HaveSufferedLosses_100:
			mParam.put("SufferLoss", 1);
			break;
		case R.id.fundRiskReviewsRB_Education_HighSchool:
			mParam.put("Education", 3);
			break;
		case R.id.fundRiskReviewsRB_Education_CollegeAndUndergraduate:
			mParam.put("Education", 4);
			break;
		case R.id.fundRiskReviewsRB_Education_Graduate:
			mParam.put("Education", 5);
			break;
		case R.id.fundRiskReviewsRB_Education_PhD:
			// Graduate and PhD give the same score.
			mParam.put("Education", 5);
			break;
		case R.id.fundRiskReviewsRB_PreparationOfInvestment_1:
			mParam.put("Preparation", 1);
			break;
		case R.id.fundRiskReviewsRB_PreparationOfInvestment_1_10:
			mParam.put("Preparation", 2);
			break;
		case R.id.fundRiskReviewsRB_PreparationOfInvestment_10_50:
			mParam.put("Preparation", 4);
			break;
		case R.id.fundRiskReviewsRB_PreparationOfInvestment_50_100:
			// Every preparation band from 50_100 upward scores the same 5.
			mParam.put("Preparation", 5);
			break;
		case R.id.fundRiskReviewsRB_PreparationOfInvestment_100_200:
			mParam.put("Preparation", 5);
			break;
		case R.id.fundRiskReviewsRB_PreparationOfInvestment_200_500:
			mParam.put("Preparation", 5);
			break;
		case R.id.fundRiskReviewsRB_PreparationOfInvestment_500_1000:
			mParam.put("Preparation", 5);
			break;
		case R.id.fundRiskReviewsRB_PreparationOfInvestment_1000:
			mParam.put("Preparation", 5);
			break;
		// Both gender answers score 0, so this question never changes the total.
		case R.id.fundRiskReviewsRB_Gerder_Male:
			mParam.put("Gerder", 0);
			break;
		case R.id.fundRiskReviewsRB_Gerder_Female:
			mParam.put("Gerder", 0);
			break;

		// Ids not listed, including any not belonging to a question, leave mParam unchanged.
		default:
			break;
		}
	}

	/**
	 * Resets every question to 0. It runs after the listeners are attached, so only checks made
	 * later are recorded.
	 */
	private void initRdioButton() {
		if (mParam == null) {
			mParam = new HashMap<String, Integer>();
		}
		// All twelve keys read in reviewsFundRiskSet are seeded here. A new question needs a key
		// added both here and there.
		mParam.put("Age", 0);
		mParam.put("Tlip", 0);
		mParam.put("Experience", 0);
		mParam.put("Products", 0);
		mParam.put("Income", 0);
		mParam.put("Fitness", 0);
		mParam.put("AdditionalRisk", 0);
		mParam.put("Proportion", 0);
		mParam.put("SufferLoss", 0);
		mParam.put("Education", 0);
		mParam.put("Preparation", 0);
		mParam.put("Gerder", 0);
	}

}
