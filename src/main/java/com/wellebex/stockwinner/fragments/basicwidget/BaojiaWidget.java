/*
 * Drives a stock panel with three tabs chosen by rightType (TYPE_BAOJIA, TYPE_MINGXI and
 * TYPE_CAIWU) and hands layout, requests and drawing to a BaojiaWidgetUtil built in the
 * constructor. getView inflates the layout, and init wires the three tab buttons to
 * onClickListener. A click sets rightType, restyles the buttons and may request data, while a code
 * change requests data for whatever tab is current; both paths end in update. Replies arrive in
 * receiveData, which drops any reply whose sender index maps to another tab and routes the rest by
 * message and data type. dataHelper holds the current CodeInfo that every path reads and updates.
 */
package com.wellebex.stockwinner.fragments.basicwidget;

import android.app.TimePickerDialog;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.Chengjiaomingxi;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.fragments.AbsStockWidget;
import com.wellebex.stockwinner.fragments.basicwidget.util.BaojiaWidgetUtil;
import com.wellebex.stockwinner.fragments.basicwidget.util.Zhibiaoxiang;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.protocol.quote.realtime.AnsRealTime;
import com.wellebex.stockwinner.protocol.quote.realtime.RealTimeData;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.Public;
import com.wellebex.stockwinner.publiclib.Tools;

import java.util.ArrayList;
import java.util.List;

public class BaojiaWidget extends AbsStockWidget
{
	
	/**
	 * Builds the util and a three-slot button array that stays empty until getView runs init, so
	 * requestByType and the click handler need the view to be inflated first.
	 */
	public BaojiaWidget(AbsActivity mActivity)
	{
		super(mActivity);
		
		initPositon(getBaojiaWidgetPosition());
		
		util = new BaojiaWidgetUtil(this);
		
		toolBarBtn = new Button[3];
	}
	
	/**
	 * type 0 报价 type 1 明细 type 2 财务
	 */
	
    int[] btnTextColos = new int[] {Color.WHITE, 0xff63aadc};
    
    /**
     * Holds the tab buttons at indexes 0, 1 and 2, in the same order as the TYPE_ constants. In
     * btnTextColos, index 0 (white) is the selected tab's text color and index 1 is the color of
     * the other tabs.
     */
    Button[] toolBarBtn;
    
    /**
     * Looks up the three buttons by id. A button missing from the layout stays null and gets no
     * listener.
     */
    private void init(View view)
    {
        toolBarBtn[0] = (Button) view.findViewById(R.id.baojia_btn);
        toolBarBtn[1] = (Button) view.findViewById(R.id.mingxi_btn);
        toolBarBtn[2] = (Button) view.findViewById(R.id.caiwu_btn);
        
        for (Button btn : toolBarBtn)
        {
            if (btn != null)
            {
            	btn.setOnClickListener(onClickListener);
            }
        }

    }
    
    /**
     * 切换报价/明细/财务页签，明细和财务在有数据时进行请求
     */
    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
        	
        	// Restyles every tab: the clicked one gets baojia_button2 and the first text color,
        	// the rest get baojia_button1 and the second.
        	if(v instanceof Button) {
        		for (Button temp : toolBarBtn) {
        			if (temp.getId() == v.getId())
                    {
        				temp.setBackgroundResource(R.drawable.baojia_button2);
                        temp.setTextColor(btnTextColos[0]);
                    }
        			else {
        				temp.setBackgroundResource(R.drawable.baojia_button1);
                        temp.setTextColor(btnTextColos[1]);
                    }
				}
        	}

            CodeInfo code = dataHelper.getCodeInfo();
            switch (v.getId())
            {
                // The quote tab sends no request here; the update call at the end alone redraws
                // it.
                case R.id.baojia_btn:
                    rightType = TYPE_BAOJIA;
                    break;
                case R.id.mingxi_btn:
                    rightType = TYPE_MINGXI;
                    // Requests detail rows only when the util reports that the code has them, but
                    // switches layout either way. The later update keeps this layout, because for
                    // this tab it only refreshes the title and the rows.
                    if (util.hasMingxi(code))
                    {
                        requestByType();
                    }
                    util.switchLayout(code, rightType);
                    break;
                case R.id.caiwu_btn:
                    rightType = TYPE_CAIWU;
                    // As with the detail tab, the request depends on the util's check. The layout
                    // switch comes from update, which calls switchLayout for every tab except
                    // TYPE_MINGXI.
                    if (util.hasCaiwu(code))
                    {
                        requestByType();
                    }
                    break;
                
            }
            update();
        }
    };
    
    private BaojiaWidgetUtil util;
    
    /**
     * These tab ids also index toolBarBtn and are the values getRightTypeBySenderId returns.
     */
    public static final int TYPE_BAOJIA = 0;
    
    public static final int TYPE_MINGXI = 1;
    
    public static final int TYPE_CAIWU = 2;
    
    @Override
    public void onCreate()
    {
        super.onCreate();
        
    }

    @Override
    public void onResume()
    {
        super.onResume();
        
    }

    @Override
    public void onPause()
    {
        super.onPause();
        
    }
    
    @Override
    protected View getView()
    {
        // Inflates with no parent and wires the buttons before returning, so toolBarBtn is filled
        // once the view exists.
        View view = mInflater.inflate(R.layout.widget_baojia, null);
        
        init(view);
        
        return view;
    }
    
    @Override
    public void updateWhenTypeChanged()
    {
        
    }
    
    @Override
    public void updateWhenCodeInfoChanged()
    {
        Log.e(tag, "updateWhenCodeInfoChanged:" + rightType);
        // Replaces the util's cjmx with a new Chengjiaomingxi on every code change, then redraws
        // before requesting data for whichever tab is current.
        util.cjmx = new Chengjiaomingxi();
        update();
        requestByType();
        
    }
    
    /**
     * Marks the button of rightType as selected and the other two as not, then asks the util for
     * that tab's data; any other rightType does nothing. It dereferences all three buttons, so
     * init must have found each of them.
     */
    private void requestByType()
    {
        switch (rightType)
        {
            case TYPE_BAOJIA:
            	toolBarBtn[0].setBackgroundResource(R.drawable.baojia_button2);
            	toolBarBtn[0].setTextColor(btnTextColos[0]);
            	toolBarBtn[1].setBackgroundResource(R.drawable.baojia_button1);
            	toolBarBtn[1].setTextColor(btnTextColos[1]);
            	toolBarBtn[2].setBackgroundResource(R.drawable.baojia_button1);
            	toolBarBtn[2].setTextColor(btnTextColos[1]);
            	
                util.requestBaojia();
                break;
            case TYPE_MINGXI: 
            	toolBarBtn[1].setBackgroundResource(R.drawable.baojia_button2);
            	toolBarBtn[1].setTextColor(btnTextColos[0]);
            	toolBarBtn[0].setBackgroundResource(R.drawable.baojia_button1);
            	toolBarBtn[0].setTextColor(btnTextColos[1]);
            	toolBarBtn[2].setBackgroundResource(R.drawable.baojia_button1);
            	toolBarBtn[2].setTextColor(btnTextColos[1]);
                util.requestMingxi();
                break;
            case TYPE_CAIWU:
            	toolBarBtn[2].setBackgroundResource(R.drawable.baojia_button2);
            	toolBarBtn[2].setTextColor(btnTextColos[0]);
            	toolBarBtn[0].setBackgroundResource(R.drawable.baojia_button1);
            	toolBarBtn[0].setTextColor(btnTextColos[1]);
            	toolBarBtn[1].setBackgroundResource(R.drawable.baojia_button1);
            	toolBarBtn[1].setTextColor(btnTextColos[1]);
                util.requestCaiWu();
                break;
            
        }
    }
    
    /**
     * Maps a reply's sender index to the tab that asked for it. Any other index gives -1, which
     * never equals rightType, so receiveData drops that reply.
     */
    private int getRightTypeBySenderId(int senderId)
    {
        int ret = -1;
        switch (senderId)
        {
            case 90:
                ret = TYPE_BAOJIA;
                break;
            case 91:
                ret = TYPE_MINGXI;
                break;
            case 92:
                ret = TYPE_CAIWU;
                break;
            
        }

        return ret;
    }
    
    /**
     * Holds the current tab and starts on TYPE_BAOJIA. Only the click handler changes it; the
     * request, reply and redraw paths read it.
     */
    private int rightType = TYPE_BAOJIA;
    
    @Override
    public void receiveData(Message msg)
    {
    	
        ResultDataStruct returnStruct = (ResultDataStruct) msg.obj;
        DataHead dataHead = returnStruct.m_dataHead;
        // Discards replies meant for a tab the user has since left, before the payload is read.
        if(getRightTypeBySenderId(dataHead.m_nIndex) != rightType) return;
        byte[] pData = returnStruct.m_DataModel;
        
        Log.e(tag, "receiveData(Message msg)/msg.what=" + msg.what);
        // Routes by msg.what. For 0, the data head type picks between base data for the quote tab
        // and the util's caiwu parser; 14, 23 and 24 go to the auto-push, detail and indicator
        // handlers.
        switch (msg.what)
        {
            case 0:
            	switch (dataHead.m_nType)
            	{
            	case 1035:
                    dealSimpleStockInfo(msg);
                    break;
            	case 1036:
            		util.dealCaiwu(msg);
            		break;
            	}
            	break;
            case 14:
                dealAutoPushList(msg);
                break;
            case 23:
            	dealMingxi(msg);
                break;
            case 24:
            {
                // 指标数据按行分隔，每行字段以|分隔
                int nBegin = 16;
                // Skips a fixed header: 16 + 416 + 4 - 16 makes the text start at byte 420 of
                // pData. A shorter payload makes the String constructor throw, and the case ends
                // without drawing.
                nBegin += 416 + 4;
                nBegin -= 16;
                String s;
                try
                {
                    s = new String(pData, nBegin, pData.length - nBegin);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    break;
                }
                String[] results = s.split("\\n");

                List<Zhibiaoxiang> list = new ArrayList<Zhibiaoxiang>();
                for (int i = 0; i < results.length; i++)
                {
                    String[] values = results[i].split("\\|");

                    // Rows with at least 11 fields are kept and their first ten fields are copied;
                    // shorter rows, such as a blank line, are dropped.
                    if (values.length > 10)
                    {
                        Zhibiaoxiang zhibiao = new Zhibiaoxiang();
                        zhibiao.setCode(values[0].trim());
                        zhibiao.setName(values[1].trim());
                        zhibiao.setYangbenshuliang(values[2].trim());
                        zhibiao.setShoupan(values[3].trim());
                        zhibiao.setYangbenjunjia(values[4].trim());
                        zhibiao.setChengjiao(values[5].trim());
                        zhibiao.setPingjunguben(values[6].trim());
                        zhibiao.setZongshizhi(values[7].trim());
                        zhibiao.setZhanbi(values[8].trim());
                        zhibiao.setShiyinglv(values[9].trim());

                        list.add(zhibiao);
                    }
                }
                // The util gets the list even when no row qualified.
                util.showzhibiao(list);
                break;
            }
        }
    }
    
    public void dealMingxi(Message msg) {
        util.dealMingxi(msg);
    }
    
    @Override
    public void dealSpecifieldQuery(Message msg)
    {
        
    }
    
    @Override
    public void dealRealTime(Message msg)
    {
        
    }
    
    @Override
    public void dealSimpleStockInfo(Message msg)
    {
        // Parses base data from the start of the payload and looks up the current code. Nothing
        // changes when there is no current code or the reply lacks it.
        CodeInfo codeInfo = dataHelper.getCodeInfo();
        if (null != codeInfo)
        {
        	
        	ResultDataStruct returnStruct = (ResultDataStruct) msg.obj;
        	byte[] pData = returnStruct.m_DataModel;
        	
        	AnsStockBaseData ans = new AnsStockBaseData(pData, 0);
            AnsStockBaseData.BaseData base = ans.getBaseData(codeInfo.getCode());
            if(base != null) {
                codeInfo.setBaseData(base);
        	
        	    dataHelper.updateCodeInfoContent(codeInfo);

        	    // The right-hand detail is filled only when Tools.isStringZero does not treat the
        	    // stored new price as zero.
        	    if (!Tools.isStringZero(codeInfo.m_lNewPrice))
        	    {
        		    util.fillBaojiaRightDetail(codeInfo);
        	    }
            }
        }
    }
    
    @Override
    public List<String> getListenStocks()
    {
        // Returns a one-element list with the current code, or an empty list when no code is set.
        List<String> list = new ArrayList<String>();
        if (null != dataHelper.getCodeInfo())
        {
            list.add(dataHelper.getCodeInfo().getCode());
        }
        return list;
    }
    
    public void dealAutoPushList(Message msg)
    {
        ResultDataStruct returnStruct = (ResultDataStruct) msg.obj;
        byte[] pData = returnStruct.m_DataModel;
        CodeInfo codeInfo = dataHelper.getCodeInfo();
        // Parses the pushed payload against the current CodeInfo and accepts it only when exactly
        // one stock with the same code comes back.
        List<CodeInfo> stocklist = Public.parseStockData(mContext, pData,
                new CodeInfo[] { codeInfo });
        if (null != stocklist && stocklist.size() == 1
                && stocklist.get(0).getCode().equals(codeInfo.getCode()))
        {
        	CodeInfo newCodeInfo = stocklist.get(0);
        	
        	//维持原来的涨跌数据
        	if(codeInfo.getCode().equals(newCodeInfo.getCode())
        			&& TextUtils.isEmpty(newCodeInfo.m_sUpDown)){
        		newCodeInfo.m_sUpDown = codeInfo.m_sUpDown;
				newCodeInfo.m_sUpDownColor = codeInfo.m_sUpDownColor;
				newCodeInfo.m_sUpDownNum = codeInfo.m_sUpDownNum;
				newCodeInfo.m_sUpDownNumColor = codeInfo.m_sUpDownNumColor;
        	}
        	
        	//沿用原有的基本数据
        	if(codeInfo.getCode().equals(newCodeInfo.getCode())
        			&& codeInfo.getPrevClosePirce() != 0){
        		newCodeInfo.setBaseDataByCodeInfo(codeInfo);
        	}
        	
        	dataHelper.updateCodeInfoContent(newCodeInfo);
        	
            // Reads the CodeInfo back from dataHelper after storing the merged one.
            util.fillBaojiaRightDetail(dataHelper.getCodeInfo());
        }
    }
    
    /**
     * Loads the switchable views on first use. For TYPE_MINGXI it refreshes only the title, plus
     * the detail adapter when auto-push real-time data exists for the code. Every other tab goes
     * through switchLayout. Nothing happens without a current code.
     */
    @Override
    public void update()
    {
        ensureSwitchViews();
        CodeInfo code = dataHelper.getCodeInfo();
        if (code != null)
        {
            if (rightType == TYPE_MINGXI)
            {
                // 不进行切换
                util.fillRightTitle(getLayout(), code);
                AnsRealTime real = dataHelper.getAutoPushRealTime();
                if (real != null)
                {
                    RealTimeData data = real.getRealTimeData(code);
                    if (data != null)
                    {
                        util.updateMingxiAdapter(data);
                    }
                }
            }
            else
            {
                util.switchLayout(code, rightType);
            }
        }
    }
    
    /**
     * 切换用的视图只加载一次
     */
    private void ensureSwitchViews()
    {
        if (!util.hasLoadSwitchViews())
        {
            util.loadSwitchViews();
        }
    }
    
    @Override
    protected TimePickerDialog.OnTimeSetListener getTimeSetListener()
    {
        return new TimePickerDialog.OnTimeSetListener()
        {
            
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute)
            {
                // Formats the picked time as hour:minutes, padding minutes to two digits but not
                // the hour: 9 and 5 give 9:05, and 14 and 30 give 14:30. The result goes into the
                // field the util recorded as clicked.
                StringBuffer sb = new StringBuffer();
                sb.append(hourOfDay + ":");
                if (minute < 10)
                {
                    sb.append("0" + minute);
                }
                else
                {
                    sb.append(minute);
                }
                util.getClickedEt().setText(sb.toString());
                
            }
        };
    }

}
