/*
 * Shows a stock's F10 information in a popup by chaining three server replies, each routed through
 * receiveData by its function id. requestF10 asks for information by security category. A 20018
 * reply carries service numbers and names; dealTitleBack builds or reuses the popup with one grid
 * button per name and sends the joined service numbers onward. A 20526 reply is kept in
 * mCurServiceNosDs, and dealViewClick filters it by the selected service, lists the matching items
 * and requests the first item's text, which arrives as 20524 and is shown by fillF10Content. Grid
 * positions link the two data sets through f10TitleIdList, which getF10Names must fill before any
 * list is built.
 */
package com.wellebex.stockwinner.fragments.basicwidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.data.PublicStoreData;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.AbsStockWidget;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.publiclib.CodeInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个股f10信息页面
 */
public class F10Widget extends AbsStockWidget {
    /**
     * Item list inside the popup, looked up when the popup is created; while it is null,
     * fillF10ListView does nothing.
     */
    ListView f10ListView;
    /**
     * Set to null by the dismiss listener, so the next 20018 reply builds a fresh popup with the
     * new names.
     */
    PopupWindow f10Window;
    /**
     * Return value of the last content request.
     */
    int f10contentSendId;
    private GridView f10top_btns_grid;
    /**
     * Latest 20526 reply; fillF10ListView returns early while it is null.
     */
    private JDataSet mCurServiceNosDs;
    /**
     * Gates the follow-up request in dealTitleBack; nothing in this class changes it, so that
     * request goes out on every 20018 reply.
     */
    private boolean isOneRecord = true;
    /**
     * Grid position last tapped; used to rebuild the list when a 20526 reply arrives, and reset to
     * 0 when the popup closes.
     */
    private int currentClickedPositon = 0;

    public F10Widget(AbsActivity mActivity) {
        super(mActivity);
    }

    /**
     * Service numbers in grid order, refilled by getF10Names; grid position i maps to entry i
     * here.
     */
    private ArrayList<String> f10TitleIdList = new ArrayList<String>();

    @Override
    protected View getView() {
        return null;
    }

    /**
     * Left empty, so a code or type change does not refresh the popup by itself.
     */
    @Override
    public void updateWhenTypeChanged() {

    }

    @Override
    public void updateWhenCodeInfoChanged() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void update() {

    }

    @Override
    public void receiveData(Message msg) {
        // Only msg.what 2 is handled; other kinds and a null data set are ignored. The cast
        // assumes obj is a ResultDataStruct.
        ResultDataStruct ret = (ResultDataStruct) msg.obj;
        JDataSet ds = null;
        switch (msg.what) {
            case 2:
                ds = ret.ds;
                if (ds != null) {
                    switch (ds.m_funcId) {
                        case 20524:
                            // f10内容返回
                            Log.e(tag, "f10内容返回");
                            dealContentBack(ds);
                            break;
                        case 20018:
                            // f10标题返回
                            Log.e(tag, "f10标题返回");
                            dealTitleBack(ds);
                            break;
                        case 20526:
                            // f10 全部内容返回
                            Log.e(tag, "f10 20526回");
                            // Stored before dealViewClick because fillF10ListView reads it; the
                            // list is rebuilt for the last tapped position, so a reply that
                            // arrives after a tap still shows that title's items.
                            mCurServiceNosDs = ds;
                            dealViewClick(currentClickedPositon);
                            break;
                    }
                }
                break;
        }
    }

    private void dealContentBack(JDataSet ds) {
        // getIndexByName gives -1 for a missing column, as the checks elsewhere assume; every
        // record read then throws, is caught, and the text stays 无内容.
        int textid = ds.getIndexByName("vc_sub_content");
        String text = "无内容";
        if (ds.m_records.length >= 0) {
            // Records are joined with newlines, e.g. a, b and c become a\nb\nc. With no records
            // the first read throws and the default stays; if only the first read fails, later
            // records are appended after 无内容.
            try {
                text = ds.m_records[0][textid];
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                for (int i = 1; i < ds.m_records.length; i++) {
                    text = text + "\n" + ds.m_records[i][textid];
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        fillF10Content(text);
    }

    private void dealTitleBack(JDataSet ds) {
        // An existing popup is reused, so its grid keeps the names it was built with until it is
        // dismissed.
        f10Window = getF10PopupWindow(ds);
        if (f10Window != null && !f10Window.isShowing()) {

            // Shown centred, then resized to 95% by 80% of the screen; on a 1080 by 1920 screen
            // that is 1026 by 1536.
            f10Window.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            f10Window.update(0, 0, (int) (PublicStoreData.screenWidth * 0.95),
                    (int) (PublicStoreData.screenHeight * 0.8));
        }

        CodeInfo codeInfo = dataHelper.getCodeInfo();
        //发送f10标题列表请求
        if (isOneRecord) {
            // A local handler, separate from the mHandler used in fillF10ListView; its sendId is
            // set before the request goes out.
            AbsActivity.MyHandler mHandler = getAbsActivity().getMyHandler();
            mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
            BusinessAPI.requestF10Title(codeInfo.getCode(), null, getServiceNos(ds), "0", "40", mHandler);
        }
    }

    private String getServiceNos(JDataSet ds) {
        // Joins the l_service_no column, each value followed by a comma, e.g. 101 and 102 give
        // "101,102,".
        int dxServNo = ds.getIndexByName("l_service_no");
        StringBuffer sb = new StringBuffer();
        for (String[] record : ds.getRecords()) {
            sb.append(record[dxServNo]);
            sb.append(",");
        }
        return sb.toString();
    }

    /**
     * 得到F10信息的窗口
     */
    private PopupWindow getF10PopupWindow(JDataSet ds) {
        // Layout, background, focus and dismiss handling are set up only here, once per popup
        // lifetime.
        if (f10Window == null) {
            f10Window = new PopupWindow(mActivity);
            View tempLayout = getF10PopupWindowLayout(ds);
            f10Window.setBackgroundDrawable(mActivity.getResources().getDrawable(R.color.transparent));
            f10Window.setContentView(tempLayout);
            f10Window.setOutsideTouchable(false);
            f10Window.setTouchable(true);
            f10Window.setFocusable(true);
            f10ListView = (ListView) tempLayout.findViewById(R.id.f10list);
            // Dismissal clears the selection and the window reference, so the next popup starts on
            // the first grid button.
            f10Window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    currentClickedPositon = 0;
                    f10Window = null;
                }
            });
        }
        return f10Window;
    }

    /**
     * 得到 F10信息的 布局。
     */
    protected RelativeLayout getF10PopupWindowLayout(final JDataSet ds) {
        // Returns null when the data set, its records or either column is missing.
        RelativeLayout f10layout = null;
        if (ds != null && ds.getRecords() != null) {
            int dxServNo = ds.getIndexByName("l_service_no");
            int dxServName = ds.getIndexByName("vc_service_name");
            if (dxServName != -1 && dxServNo != -1) {
                String[][] records = ds.getRecords();
                int size = records.length;
                f10layout = (RelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.f10layout, null);
                f10top_btns_grid = (GridView) f10layout.findViewById(R.id.f10top_btns_grid);
                f10top_btns_grid.setBackgroundResource(R.drawable.titlebg);
                // One grid column per service, so all buttons sit in a single row.
                f10top_btns_grid.setNumColumns(size);
                f10top_btns_grid.setGravity(Gravity.CENTER);
                f10top_btns_grid.setVerticalSpacing(1);
                f10top_btns_grid.setHorizontalSpacing(1);
                // Starts with position 0 highlighted, matching currentClickedPositon's reset
                // value.
                f10top_btns_grid.setAdapter(getMenuAdapter(getF10Names(ds),
                        getF10PicsBySelectPosition(size, 0)));
                f10top_btns_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        // Records the tap before loading, then rebuilds the adapter so only the
                        // tapped button shows the selected image; the rebuild also refills
                        // f10TitleIdList from the same data set.
                        currentClickedPositon = arg2;
                        dealViewClick(arg2);
                        f10top_btns_grid.setAdapter(getMenuAdapter(getF10Names(ds),
                                getF10PicsBySelectPosition(ds.getRecords().length, arg2)));
                    }
                });
            }
        }

        return f10layout;
    }

    /**
     *  得到一个图片 选择状态的图标
     */
    private int[] getF10PicsBySelectPosition(int titleCount, int position) {
        // Only the given position gets the selected image, e.g. 3 names with position 1 give
        // unselected, selected, unselected; a position outside 0 to titleCount-1 leaves all of
        // them unselected.
        int[] pics = new int[titleCount];
        for (int i = 0; i < titleCount; i++) {
            if (i != position) {
                pics[i] = R.drawable.up_button_touming;
            } else {
                pics[i] = R.drawable.up_button_sel;
            }
        }
        return pics;
    }

    /**
     * Passes every argument straight to SimpleAdapter and adds nothing.
     */
    class MySimpleAdapter extends SimpleAdapter {

        public MySimpleAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from,
                               int[] to) {
            super(context, data, resource, from, to);
        }

    }

    private SimpleAdapter getMenuAdapter(String[] menuNameArray, int[] imageResourceArray) {
        ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
        // imageResourceArray must be at least as long as menuNameArray; each row binds its image
        // id and name to item_image and item_text.
        for (int i = 0; i < menuNameArray.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("itemImage", imageResourceArray[i]);
            map.put("itemText", menuNameArray[i]);
            data.add(map);
        }
        SimpleAdapter simperAdapter = new SimpleAdapter(mContext, data, R.layout.item_menu, new String[]{"itemImage",
                "itemText"}, new int[]{R.id.item_image, R.id.item_text});
        return simperAdapter;
    }

    /**
     * 处理f10标题的选中。
     */
    private void dealViewClick(int position) {
        // Shows the loading text first, then builds the list, whose first match sends a content
        // request; the later 20524 reply replaces that text. An exception, such as a position
        // beyond f10TitleIdList, is printed and the loading text stays.
        try {
            //f10标题下面的文字内容显示加载中。
            fillF10Content("加载中...");
            //填充该标题下的列表
            fillF10ListView(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 填充f10的列表。
     */
    private void fillF10ListView(int position) {
        if (f10ListView != null) {
            // Assumes f10Window is set whenever f10ListView is; the empty view appears while the
            // adapter has no rows.
            f10ListView.setEmptyView(f10Window.getContentView().findViewById(R.id.empty));
            int dxServNo, dxTitle, dxDate, dxSerial;
            String serviceNo = f10TitleIdList.get(position);
            // A blank service number, or no 20526 data yet, leaves only the loading text and the
            // empty view.
            if (serviceNo.trim().equals("") || mCurServiceNosDs == null) {
                return;
            }

            // 获取index
            dxServNo = mCurServiceNosDs.getIndexByName("l_service_no");
            dxSerial = mCurServiceNosDs.getIndexByName("l_serial_no");
            dxTitle = mCurServiceNosDs.getIndexByName("vc_title");
            dxDate = mCurServiceNosDs.getIndexByName("l_send_date");
            // Only the service column is checked; the other three indexes are used as returned.
            if (dxServNo != -1) {
                ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                int index = 0;
                HashMap<String, Object> map = null;
                String[][] records = mCurServiceNosDs.getRecords();
                // Keeps records whose service number equals the selected one, in reply order, e.g.
                // selecting 101 keeps only rows carrying 101.
                for (String[] record : records) {
                    if (record[dxServNo].equals(serviceNo)) {
                        map = new HashMap<String, Object>();
                        map.put("title", record[dxTitle]);
                        map.put("date", record[dxDate]);
                        map.put("serial", record[dxSerial]);
                        list.add(map);
                        index++;
                        // The first match alone sends a content request and sets the title, so
                        // text appears without a tap.
                        if (index == 1) {// 默认第一条
                            mHandler.sendId = WidgetManager.getInstance().registToSendId(F10Widget.this);
                            f10contentSendId = BusinessAPI.requestF10Content(dataHelper.getCodeInfo().getCode(),
                                    record[dxSerial], mHandler);
                            ((TextView) f10Window.getContentView().findViewById(R.id.content_title))
                                    .setText(record[dxTitle]);
                        }
                    }
                }
                // One match hides the list and shows just the title; several show the list and the
                // title; none clears the list, shows 无内容 and hides both.
                if (null != list && list.size() == 1) {
                    // 只有一个标题时，不显示列表。
                    f10Window.getContentView().findViewById(R.id.layout).setVisibility(View.GONE);
                    f10Window.getContentView().findViewById(R.id.content_title).setVisibility(View.VISIBLE);
                } else if (null != list && list.size() != 0) {
                    //条目大于1条。那么显示一个列表控件。
                    f10Window.getContentView().findViewById(R.id.layout).setVisibility(View.VISIBLE);
                    SimpleAdapter mApapter = new SimpleAdapter(mActivity, list, R.layout.f10list_item, new String[]{
                            "title", "date", "serial"}, new int[]{R.id.title, R.id.date, R.id.serial});
                    f10ListView.setAdapter(mApapter);
                    // Reads serial and title from the tapped row's text views, so it depends on
                    // f10list_item binding the serial into R.id.serial.
                    f10ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                String serialText = ((TextView) view.findViewById(R.id.serial))
                                        .getText().toString();
                                String title = ((TextView) view.findViewById(R.id.title))
                                        .getText().toString();
                                ((TextView) f10Window.getContentView()
                                        .findViewById(R.id.content_title)).setText(title);
                                mHandler.sendId = WidgetManager.getInstance().registToSendId(F10Widget.this);
                                f10contentSendId = BusinessAPI.requestF10Content(dataHelper.getCodeInfo().getCode(),
                                        serialText, mHandler);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    f10Window.getContentView().findViewById(R.id.content_title).setVisibility(View.VISIBLE);
                } else {
                    // 没有记录，显示无内容
                    f10ListView.setAdapter((ListAdapter) null);
                    fillF10Content("无内容");
                    //隐藏一些内容
                    f10Window.getContentView().findViewById(R.id.layout).setVisibility(View.GONE);
                    f10Window.getContentView().findViewById(R.id.content_title).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 将返回的内容放到视图中来。
     */
    private void fillF10Content(String content) {
        // &amp; is replaced last, so "&amp;lt;" becomes "&lt;" and not "<". None of these patterns
        // contain regex metacharacters.
        String s = content.replaceAll("&nbsp;", " ");
        s = s.replaceAll("&ldquo;", "“");
        s = s.replaceAll("&rdquo;", "”");
        s = s.replaceAll("&lt;", "<");
        s = s.replaceAll("&gt;", ">");
        s = s.replaceAll("&quot;", "\"");
        s = s.replaceAll("&amp;", "&");
        s = s.replaceAll("&middot;", "·");
        s = s.replaceAll("&mdash;", "—");
        // Only a showing popup is written to; decoded text for a closed popup is dropped.
        if (f10Window != null && f10Window.isShowing()) {
            TextView tv = ((TextView) f10Window.getContentView().findViewById(R.id.f10contentid));
            // Default is 16. An empty preference uses the dimension converted to sp. A non-numeric
            // preference throws, is caught, and keeps whatever size was set before the failure.
            // setTextSize treats the number as sp.
            int size = 16;
            try {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
                String sizeStr = preferences.getString("pref_content_text_size_key", "");
                if (TextUtils.isEmpty(sizeStr)) {
                    // For example, a 32 px dimension at scaledDensity 2 gives 16.
                    size = Math.round(mActivity.getResources().getDimension(R.dimen.zixuncontent_defalut_size)
                            / mActivity.getResources().getDisplayMetrics().scaledDensity);
                } else {
                    size = Integer.valueOf(sizeStr);
                }
            } catch (Exception e) {
            }
            tv.setTextSize(size);
            tv.setText(s);
        }
    }

    /**
     * Returns names in record order and replaces f10TitleIdList with the matching service numbers,
     * so both share indexes.
     */
    private String[] getF10Names(JDataSet ds) {
        int dxServNo, dxServName;
        dxServNo = ds.getIndexByName("l_service_no");
        dxServName = ds.getIndexByName("vc_service_name");
        String[][] records = ds.getRecords();
        int size = records.length;
        String[] names = new String[size];
        f10TitleIdList.clear();
        String[] record = null;
        for (int i = 0; i < size; i++) {
            record = records[i];
            names[i] = record[dxServName];
            f10TitleIdList.add(record[dxServNo]);
        }
        return names;
    }

    @Override
    public void dealSpecifieldQuery(Message msg) {
    }

    @Override
    public void dealRealTime(Message msg) {
    }

    @Override
    public void dealSimpleStockInfo(Message msg) {
    }


    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }


    public void requestF10() {
        // Does nothing without a current code. Fund is checked first, then kind 10, then bond, so
        // a code matching more than one takes the first branch; all others send "20" and "X".
        CodeInfo codeInfo = dataHelper.getCodeInfo();
        if (codeInfo != null) {
            AbsActivity.MyHandler mHandler = getAbsActivity().getMyHandler();
            // Registered before the request, as in the other send paths.
            mHandler.sendId = WidgetManager.getInstance().registToSendId(this);
            if (codeInfo.isFund()) {
                BusinessAPI.requestInfo("21", mHandler, "Y");
            } else if (codeInfo.getKind() == 10) {
                BusinessAPI.requestInfo("22", mHandler, "Z");
            } else if (codeInfo.isBond()) {
                BusinessAPI.requestInfo("23", mHandler, "W");
            } else {
                BusinessAPI.requestInfo("20", mHandler, "X");
            }

        }
    }


}
