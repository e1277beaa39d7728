/*
 * Fills three index rows at the bottom of the screen for the fixed codes 1A0001, 2A01 and 1B0300.
 * Each row shows price, up/down amount, up/down percent and zonge text taken from an IndexModel.
 * The constructor lists the codes from Tools.getBottomIndexCodeInfos as the stocks to listen to.
 * updateWhenTypeChanged registers a send id and requests quotes when any of those codes is not yet
 * initialised. receiveData then routes by data head type to the base data path or the real-time
 * path. Every path ends in updateIndex, which looks up the twelve text views once and fills them.
 */
package com.wellebex.stockwinner.fragments.basicwidget;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.IndexModel;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.fragments.AbsStockWidget;
import com.wellebex.stockwinner.protocol.quote.AnsStockBaseData;
import com.wellebex.stockwinner.protocol.quote.realtime.AnsRealTime;
import com.wellebex.stockwinner.protocol.quote.realtime.RealTimeData;
import com.wellebex.stockwinner.publiclib.CodeInfo;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.Tools;
import com.wellebex.stockwinner.util.Tool;

import java.util.ArrayList;
import java.util.List;

//加载底部大盘指数
public class BottomWidget extends AbsStockWidget
{
	
	List<String> listenStocks ;
	
	public BottomWidget(AbsActivity mActivity)
	{
		super(mActivity);
		// Height comes from the index_layout_height dimension. The listened codes are collected
		// once here and returned unchanged by getListenStocks.
		setHeight(getSize(R.dimen.index_layout_height));
		listenStocks = new ArrayList<String>();
		List<CodeInfo> codeInfos = Tools.getBottomIndexCodeInfos(getAbsActivity());
		for(CodeInfo code : codeInfos){
			listenStocks.add(code.getCode());
		}
		
	}

	@Override
	public void onCreate()
	{
		
	}

	@Override
	public void onResume()
	{
		
	}

	@Override
	public void onPause()
	{
		
	}

	@Override
	protected View getView()
	{
		return mInflater.inflate(R.layout.widget_bottom, null);
	}

	@Override
	public List<String> getListenStocks()
	{
		return listenStocks;
	}

	@Override
	public void update()
	{
		// Rebuilds the three models through Tool.getOneIndexModel and redraws; no request is sent.
		IndexModel[] model = new IndexModel[]
				{
					Tool.getOneIndexModel("1A0001", mActivity) ,
					Tool.getOneIndexModel("2A01", mActivity) ,
					Tool.getOneIndexModel("1B0300", mActivity)
				};
		updateIndex(model[0], model[1], model[2]);
	}
	

	@Override
	public void updateWhenTypeChanged()
	{
		List<CodeInfo> list = Tools.getBottomIndexCodeInfos(getAbsActivity());
		// hasInit stays true only if every bottom code has m_initData set; an empty list counts as
		// initialised.
		boolean hasInit = true;
        for (CodeInfo code : list)
        {
            if (!code.m_initData)
            {
                hasInit = false;
            }
        }
        AbsActivity.MyHandler handler = mActivity.getMyHandler();
        // The handler's sendId is set on every call, even when no request follows.
        handler.sendId = widgetManager.registToSendId(this);
        if (!hasInit)
        {
            BusinessAPI.getQuoteData(Tools.getStockArrayByList(list), handler);
        }
	}

	@Override
	public void updateWhenCodeInfoChanged()
	{
		
	}

	@Override
	public void receiveData(Message msg)
	{
		ResultDataStruct ret = (ResultDataStruct) msg.obj;

        DataHead dataHead = ret.m_dataHead;
        // A reply without a data head is ignored. Types other than the two handled are logged and
        // dropped.
        if (dataHead != null)
        {
            Log.e(tag, "receiveData(Message msg)/msg.what=" + msg.what+ "  dataHead.m_nType:"+(int) dataHead.m_nType);
            switch (dataHead.m_nType)
            {
                case 513:
                    dealRealTime(msg);
                    break;
                case 1035:
                    dealSimpleStockInfo(msg);
                    break;
            }
        }

	}
	
	private 
	void setIndexSimpleStockInfo(ResultDataStruct ret){
        // Parses base data from the start of the payload and stores it for each of the three codes
        // through Tools.setBaseData before rebuilding all three models.
        AnsStockBaseData ans = new AnsStockBaseData(ret.m_DataModel, 0);
        
        Tools.setBaseData("1A0001", ans, mActivity);
        Tools.setBaseData("2A01", ans, mActivity);
        Tools.setBaseData("1B0300", ans, mActivity);
        IndexModel[] model = new IndexModel[]
		{
			Tool.getOneIndexModel("1A0001", mActivity) ,
			Tool.getOneIndexModel("2A01", mActivity) ,
			Tool.getOneIndexModel("1B0300", mActivity)
		};
        updateIndex(model[0], model[1], model[2]);
	}

	@Override
	public void dealSpecifieldQuery(Message msg)
	{
		
	}

	@Override
	public void dealRealTime(Message msg)
	{
		ResultDataStruct ret = (ResultDataStruct) msg.obj;
		updateRealTimeData(ret.m_DataModel);
	}
	
	private 
	void updateRealTimeData(byte[] bytes){
		// A null payload changes nothing. A code missing from the reply leaves its model null, and
		// fillOneIndexData then leaves that row's text as it was.
		if(bytes != null) {
			IndexModel[] models = new IndexModel[3];
			AnsRealTime artd = new AnsRealTime(bytes, 0);
			
	        RealTimeData realdata = artd
	        		.getRealTimeData("1A0001");
	        if (realdata != null)
	        {
	        	models[0] = Tool.getIndexModel(realdata, mActivity);
	        }

	        realdata = artd.getRealTimeData("2A01");
	        if (realdata != null)
	        {
	        	models[1] = Tool.getIndexModel(realdata, mActivity);
	        }
	        
	        realdata = artd.getRealTimeData("1B0300");
	        if (realdata != null)
	        {
	        	models[2] = Tool.getIndexModel(realdata, mActivity);
	        }
	        
	        updateIndex(models[0], models[1], models[2]);
		}
	}
	
	private void updateIndex(IndexModel model1 ,  IndexModel model2 , IndexModel model3) {
		ensureIndexViews();
		// Each index uses four consecutive views: price, up/down amount, up/down percent and
		// zonge.
		fillOneIndexData(model1,indexTvs[0],indexTvs[1],indexTvs[2],indexTvs[3]);
		fillOneIndexData(model2,indexTvs[4],indexTvs[5],indexTvs[6],indexTvs[7]);
		fillOneIndexData(model3,indexTvs[8],indexTvs[9],indexTvs[10],indexTvs[11]);
	}
	
	private void fillOneIndexData(IndexModel data ,TextView priceTv ,
			TextView updownNumTv, TextView updownPercentTv,  TextView zongETv){
        
        // Skips the row when the model or its price is null. The zonge view keeps its default
        // color, while the other three take data.color.
        if(data != null && data.price != null) {
            priceTv.setText(data.price);
            priceTv.setTextColor(data.color);
            
            updownNumTv.setText(data.upDown);
            updownNumTv.setTextColor(data.color);
            
            updownPercentTv.setText(data.upDownPercent);
            updownPercentTv.setTextColor(data.color);
            
            zongETv.setText(data.money);
        }
      
      
	}

	@Override
	public void dealSimpleStockInfo(Message msg)
	{
		ResultDataStruct ret = (ResultDataStruct) msg.obj;
		setIndexSimpleStockInfo(ret);
	}
	
	private TextView[] indexTvs = new TextView[12];
	
	private void ensureIndexViews(){
		// Looks the views up only once, using a null first slot as the not-yet-loaded flag, so
		// getLayout must already return the inflated layout.
		if(indexTvs[0] == null){
			indexTvs[0] = (TextView) getLayout().findViewById(R.id.index_hz_price);
			indexTvs[1] = (TextView) getLayout().findViewById(R.id.index_hz_updownnum);
			indexTvs[2] = (TextView) getLayout().findViewById(R.id.index_hz_updownpercent);
			indexTvs[3] = (TextView) getLayout().findViewById(R.id.index_hz_zonge);
			
			indexTvs[4] = (TextView) getLayout().findViewById(R.id.index_sz_price);
			indexTvs[5] = (TextView) getLayout().findViewById(R.id.index_sz_updownnum);
			indexTvs[6] = (TextView) getLayout().findViewById(R.id.index_sz_updownpercent);
			indexTvs[7] = (TextView) getLayout().findViewById(R.id.index_sz_zonge);
			
			indexTvs[8] = (TextView) getLayout().findViewById(R.id.index_hs_price);
			indexTvs[9] = (TextView) getLayout().findViewById(R.id.index_hs_updownnum);
			indexTvs[10] = (TextView) getLayout().findViewById(R.id.index_hs_updownpercent);
			indexTvs[11] = (TextView) getLayout().findViewById(R.id.index_hs_zonge);
		}
	}
	

}
