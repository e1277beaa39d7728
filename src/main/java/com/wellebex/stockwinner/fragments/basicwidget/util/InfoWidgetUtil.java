/*
 * Drives an information browser: a left ListView showing a tree of columns that expand into title
 * rows, a paged "more" list for one column, and a right pane that renders an article's HTML.
 * Column responses (function 20018) are spliced into mVisibleOutlines under parentIdWhenClicked,
 * and title pages (20526) are kept in mBufferedOutlines and copied into the tree by
 * refreshTreeView. A click either toggles a column through notifyTreechanged, opens the paged list
 * for a "more" row, or fetches an article whose 20524 content goes to fillContentInRight.
 * mVisibleOutlines is also TreeViewAdapter's backing list, so click positions index it directly
 * and edits only need notifyDataSetChanged. resetDataWhenDisplay returns all of this to the root
 * column before a fresh load.
 */
package com.wellebex.stockwinner.fragments.basicwidget.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.DataSetTableAdapter;
import com.wellebex.stockwinner.allstruct.DataSetTableView;
import com.wellebex.stockwinner.allstruct.InfoTitleView;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.data.WidgetManager;
import com.wellebex.stockwinner.fragments.basicwidget.InfoWidget;
import com.wellebex.stockwinner.protocol.tzyj.JDataSet;
import com.wellebex.stockwinner.util.Tool;
import com.wellebex.stockwinner.widget.ZixunOutlineElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the left list's item click listener, which getLeftListView registers, so both tree
 * rows and paged-list rows arrive in onItemClick.
 */
public class InfoWidgetUtil implements AdapterView.OnItemClickListener {

    private static final int pageSize = 15;
    /**
     * Rows asked for per page in the paged list; a page that comes back with at least this many
     * rows is taken to mean another page may follow.
     */
    private static final int morePageSize = 20;
    /**
     * Number of titles requested when a column without sub-columns is first expanded in the tree.
     */
    private static final int DEFAULT_SIZE = 5;
    /**
     * This id and DATE_INDEX are used both as tag keys that getView sets on title rows and as view
     * ids in onItemClick, so the two must stay in step with R.layout.outline.
     */
    private static final int TITLE_INDEX = R.id.text;
    private static final int DATE_INDEX = R.id.date;
    /**
     * Service number of the top column; rows whose parent is this id are created with hasParent
     * false.
     */
    private static final String ROOT_SERVICENO = "1117";
    AbsActivity mActivity;
    /**
     * Rows in display order; a row's index here equals its list position because TreeViewAdapter
     * wraps this same list.
     */
    private ArrayList<ZixunOutlineElement> mVisibleOutlines = new ArrayList<ZixunOutlineElement>();
    /**
     * Every title row received in tree mode plus one "更多" row per column; only
     * resetDataWhenDisplay clears it, so collapsing and re-expanding a column reuses these rows.
     */
    private ArrayList<ZixunOutlineElement> mBufferedOutlines = new ArrayList<ZixunOutlineElement>();
    private TreeViewAdapter treeViewAdapter = null;
    /**
     * Set false after the first automatic expansion; resetDataWhenDisplay does not set it back.
     */
    private boolean first = true;
    /**
     * First row of the page the paged list is showing.
     */
    private int mBegin = 0;
    private int imageIndex = 0;
    private int[] imageIds = new int[]{R.drawable.findmoney, R.drawable.findmoney, R.drawable.findmoney, R.drawable.findmoney};

    ListView leftListView;
    /**
     * Whether the paged list may have another page; the scroll handler shows "已经是最后一页了" instead of
     * requesting when it is false.
     */
    private boolean hasNextPage = true;
    /**
     * Column whose sub-columns requestZiXun asks for, and the key under which the first send date
     * is stored in firstDateMap.
     */
    private String mServiceNo = "1117";
    private String site = "H";
    /**
     * touchY holds the y of the last ACTION_DOWN; isNext is true while the finger has moved up
     * from it, which the scroll handler reads as asking for the next page.
     */
    int touchY = 0;
    private boolean isNext = true;
    /**
     * Title and date shown in the right pane; an empty detailDate means no article has been picked
     * yet, which gates the automatic first load and first-title default.
     */
    protected String detailTitle = "";
    protected String detailDate = "";
    private int lastItem = 0;
    protected TextView titleTv2;
    protected TextView dateTv;
    protected TextView contentTv;

    private InfoWidget widget;

    /**
     * The widget must already return its activity here, because every request and toast uses
     * mActivity.
     */
    public InfoWidgetUtil(InfoWidget widget) {
        this.widget = widget;
        mActivity = widget.getAbsActivity();
    }

    /**
     * Handles only a 20018 column list with a data set and a non-negative error code; anything
     * else is dropped without a message.
     */
    public void receiveLeftListView(ResultDataStruct ret) {
        String WarningDialogTitle = "提示";
        if (ret.ds != null && ret.m_error >= 0) {
            JDataSet ds = ret.ds;
            if (ds.m_funcId == 20018) {
                int error_no = ds.getError_no();
                if (error_no != 0) {
                    showToast(ds.getErrorInfo());
                } else {
                    // 返回的数据中没有vc_service_name字段时,第三列为提示信息
                    int dx_service_name = ds.getIndexByName("vc_service_name");
                    String WarningDialogMessage = "";
                    // Without a vc_service_name column the response is a notice, so the third
                    // field of the first record is shown as the dialog text.
                    if (dx_service_name < 0) {
                        WarningDialogMessage = ds.m_records[0][2];
                        showWarningDialog(WarningDialogTitle, WarningDialogMessage);
                    } else if (ds.m_records != null && ds.m_records.length != 0) { // 有数据时显示数据
                        fillLeftListView(ds);
                    } else { // 无数据时的提示
                        WarningDialogMessage = "该栏目下内容为空!";
                        showWarningDialog(WarningDialogTitle, WarningDialogMessage);
                    }
                }
            }
        }
    }

    /**
     * On the first fill, with no article shown, opens the first row: a column with sub-columns
     * goes through notifyTreechanged, otherwise DEFAULT_SIZE titles are requested and the row is
     * marked expanded ahead of the reply.
     */
    private void requestTitleFirstTime(String serverId) {
        if (detailDate.equals("") && first) {
            if (mVisibleOutlines.get(0).hasSub()) {
                notifyTreechanged(0, serverId);
            } else {
                requestTitles(serverId, 0, DEFAULT_SIZE);
                mVisibleOutlines.get(0).setExpanded(true);
            }
            first = false;
        }
    }

    /**
     * 设置listView的标题
     *
     */
    private void setListViewTitle(String text) {
        // The title view may be missing from the layout, hence the null check.
        TextView tv = (TextView) (getLayout().findViewById(R.id.titleText));
        if (tv != null) {
            tv.setText(text);
        }
    }

    public void showWarningDialog(String WarningDialogTitle, String WarningDialogMessage) {
        widget.showWarningDialog(WarningDialogTitle, WarningDialogMessage);
    }

    /**
     * Turns each record into a column row and inserts the batch right after the clicked parent, so
     * for a parent at index 2 the new rows start at index 3; an empty tree or a parent in the last
     * row makes the rows be appended.
     */
    private void fillLeftListView(JDataSet ds) {
        int l_serive_index = ds.getIndexByName("l_service_no");
        int vc_service_name_index = ds.getIndexByName("vc_service_name");
        int c_view_type_index = ds.getIndexByName("c_view_type");
        int vc_service_site_index = ds.getIndexByName("vc_service_site");
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        int insertIndex = mVisibleOutlines.size() - 1;
        for (int j = 0; j < mVisibleOutlines.size(); j++) {
            if (mVisibleOutlines.get(j).getId().equals(parentIdWhenClicked)) {
                insertIndex = j + 1;
                break;
            }
        }
        ArrayList<ZixunOutlineElement> temp = new ArrayList<ZixunOutlineElement>();
        for (int i = 0; i < ds.m_records.length; i++) {
            String id = ds.m_records[i][l_serive_index];
            String title = ds.m_records[i][vc_service_name_index];
            String havesubmenu = ds.m_records[i][c_view_type_index];
            String site = ds.m_records[i][vc_service_site_index];
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("title", title.trim());
            map.put("id", id);
            map.put("havesubmenu", havesubmenu);
            map.put("site", site);
            map.put("image", getNextImage());
            list.add(map);
            // c_view_type "0" marks a column that has sub-columns; each new row is created with
            // mhasChild true, which is what later lets notifyTreechanged expand it.
            boolean hasSub = havesubmenu.equals("0") ? true : false;
            boolean hasParent = !parentIdWhenClicked.equals(ROOT_SERVICENO) ? true : false;
            // The level is the depth of the parent chain visible in the tree: children of the root
            // get 0 because "1117" is never a row, and children of a top-level column get 1.
            int level = getLevelById(parentIdWhenClicked);
            temp.add(getZixunOutlineElement(id, hasSub, title.trim(), null, hasParent, true, parentIdWhenClicked, level, false));
        }

        System.out.println("-------------mVisibleOutlines:" + mVisibleOutlines.size() + "   " + insertIndex);
        if (temp != null && temp.size() > 0) {
            if (insertIndex < 0 || insertIndex >= mVisibleOutlines.size()) {
                mVisibleOutlines.addAll(temp);
            } else {
                mVisibleOutlines.addAll(insertIndex, temp);
            }
        }

        // The adapter is created once per reset and keeps a reference to mVisibleOutlines, so
        // later inserts only need a notify.
        if (treeViewAdapter == null) {
            treeViewAdapter = new TreeViewAdapter(mActivity, R.layout.outline, mVisibleOutlines);
            getLeftListView().setAdapter(treeViewAdapter);
        } else {
            treeViewAdapter.notifyDataSetChanged();
        }
        // Runs after the rows are in place, since requestTitleFirstTime reads
        // mVisibleOutlines.get(0).
        requestTitleFirstTime(mVisibleOutlines.get(0).getId());
    }

    /**
     * Falls back to "资讯", the list's default heading, when the column is not in the tree.
     */
    private String getNameById(String id) {
        for (ZixunOutlineElement element : mVisibleOutlines) {
            if (element.getId().equals(id)) {
                return element.getOutlineTitle();
            }
        }
        return "资讯";

    }

    /**
     * Only searches visible rows, so a column hidden by collapsing is not found.
     */
    private ZixunOutlineElement elementByPid(String pid) {
        for (ZixunOutlineElement element : mVisibleOutlines) {
            if (element.getId().equals(pid)) {
                return element;
            }
        }
        return null;
    }

    /**
     * Counts pid itself and each ancestor found among visible rows, e.g. a top-level column whose
     * parent "1117" is not a row gives 1, and an id not in the tree gives 0.
     */
    private int getLevelById(String pid) {
        int level = 0;
        ZixunOutlineElement parent = elementByPid(pid);
        while (parent != null) {
            parent = elementByPid(parent.getParent());
            level++;
        }
        return level;
    }

    private ZixunOutlineElement getZixunOutlineElement(String id, boolean hasSubLanmu, String title, String date, boolean mhasParent, boolean mhasChild, String parent, int level, boolean expanded) {
        ZixunOutlineElement outlineElement = new ZixunOutlineElement(id, hasSubLanmu, title, date, mhasParent, mhasChild, parent, level, expanded);
        return outlineElement;
    }

    private View getLayout() {
        return widget.getLayout();
    }

    /**
     * Looks the list up lazily and attaches its listeners once per lookup; resetDataWhenDisplay
     * clears leftListView so the next call binds again.
     */
    private ListView getLeftListView() {
        if (leftListView == null) {
            leftListView = (ListView) getLayout().findViewById(R.id.list_left);
            leftListView.setOnScrollListener(getOnScrollListener());
            leftListView.setOnItemClickListener(this);
            leftListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int eventaction = event.getAction();

                    switch (eventaction) {
                        case MotionEvent.ACTION_DOWN:
                            touchY = (int) event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            // A smaller y than at ACTION_DOWN means the finger moved up, i.e. the
                            // user is pulling toward later rows.
                            if (event.getY() < touchY) {
                                isNext = true;
                            } else {
                                isNext = false;
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (event.getY() < touchY) {
                                isNext = true;
                            } else {
                                isNext = false;
                            }
                            break;
                    }
                    // Returning false leaves the event to the ListView, so scrolling and item
                    // clicks still work.
                    return false;
                }
            });
        }
        return leftListView;
    }

    /**
     * Cycles through imageIds, wrapping to 0 once the index reaches the array length, e.g. index 4
     * with four ids returns imageIds[0] and leaves the index at 1.
     */
    private int getNextImage() {
        if (imageIndex >= imageIds.length) {
            imageIndex = 0;
        }
        return imageIds[imageIndex++];
    }

    private DataSetTableAdapter<InfoTitleView> rightListAdapter;
    /**
     * True while the left list shows the paged list instead of the tree; it switches how title
     * replies and scroll gestures are handled.
     */
    private boolean isMoreListView = false;
    private DataSetTableAdapter<InfoTitleView> moreAdapter;
    /**
     * Column whose sub-columns are awaited; fillLeftListView inserts the next column batch under
     * it.
     */
    private String parentIdWhenClicked = ROOT_SERVICENO;

    /**
     * Titles the user has opened, matched by exact text; shared with the paged list's adapter
     * through setHasReadTitles.
     */
    private List<String> readTitles = new ArrayList<String>();

    /**
     * Handles a 20526 title page. In tree mode the titles are buffered in mBufferedOutlines and shown
     * under their column; in "more" mode the page replaces the more list.
     */
    public void receiveRightListView(ResultDataStruct ret) {
        JDataSet ds = ret.ds;
        if (ds != null && ds.m_funcId == 20526) {
            int error_no = ds.getError_no();
            if (error_no == 0) {
                // An empty reply in paged mode also ends paging, so further scrolling down only
                // shows the last-page toast.
                if (ds.getRow() == 0) {
                    if (isMoreListView) {
                        hasNextPage = false;
                    }
                    showWarningDialog("警告", "没有该栏目资讯");
                } else {
                    int dxPosition = ds.getIndexByName("rn");
                    // An rn of "1" means the page starts at the column's first row, so its send
                    // date is recorded.
                    if (ds.m_records[0][dxPosition].equals("1")) {
                        int dxSendDate = ds.getIndexByName("l_send_date");
                        InfoTitleView.firstDateMap.put(mServiceNo, ds.m_records[0][dxSendDate]);
                    }

                    if (rightListAdapter == null) {
                        rightListAdapter = new DataSetTableAdapter<InfoTitleView>(mActivity, InfoTitleView.class);
                    }
                    int l_service_no_Index = ds.getIndexByName("l_service_no");
                    // All rows are attributed to the service number in the first record.
                    String parentId = ds.m_records[0][l_service_no_Index];
                    int vc_title_index = ds.getIndexByName("vc_title");
                    int dx_serial_index = ds.getIndexByName("l_serial_no");
                    int dxSendDate = ds.getIndexByName("l_send_date");
                    if (!isMoreListView) {
                        int level = getLevelById(parentId);
                        for (int i = 0; i < ds.m_records.length; i++) {
                            String[] record = ds.getRecord(i);
                            mBufferedOutlines.add(getZixunOutlineElement(record[dx_serial_index], false, record[vc_title_index], record[dxSendDate], true, false, parentId, level, false));
                        }
                        // The "moreid" prefix is how onItemClick recognises this row; its level
                        // here is replaced by refreshTreeView when it is shown.
                        ZixunOutlineElement zixunElement = getZixunOutlineElement("moreid" + parentId, false, "更多", null, true, false, parentId, 1, false);
                        mBufferedOutlines.add(zixunElement);
                        int size = mVisibleOutlines.size();
                        // Rows are shown only if the parent column is currently in the tree;
                        // otherwise they wait in mBufferedOutlines until it is expanded.
                        for (int i = 0; i < size; i++) {
                            if (mVisibleOutlines.get(i).getId().equals(parentId)) {
                                refreshTreeView(i);
                                break;
                            }
                        }
                        // The first title received becomes the right pane's title and date when no
                        // article has been chosen yet.
                        if (detailDate.equals("")) {
                            detailDate = ds.m_records[0][dxSendDate];
                            detailTitle = ds.m_records[0][vc_title_index];
                        }
                        return;
                    } else {
                        // E.g. 20 rows give true and 13 give false.
                        hasNextPage = ds.getRow() >= morePageSize;
                        if (moreAdapter != null) {
                            // Replaces the list's data with the new page rather than appending it;
                            // with no moreAdapter the page is not shown.
                            moreAdapter.setDatas(ds);
                            moreAdapter.notifyDataSetChanged();
                        }
                    }
                }
            } else {
                showToast(ds.getErrorInfo());
            }
        }
    }

    /**
     * Stamps the activity's shared handler with the send id WidgetManager registers for the
     * widget, then asks for the article with this serial number.
     */
    private void requestOneZiXun(String l_serial_no) {
        AbsActivity.MyHandler mHander = mActivity.getMyHandler();
        mHander.sendId = WidgetManager.getInstance().registToSendId(widget);
        BusinessAPI.requestF10Content("", l_serial_no, mHander);
    }

    /**
     * Asks for the sub-columns of mServiceNo at the current site, tagging the handler the same way
     * as requestOneZiXun.
     */
    public void requestZiXun() {
        AbsActivity.MyHandler mHander = mActivity.getMyHandler();
        mHander.sendId = WidgetManager.getInstance().registToSendId(widget);
        BusinessAPI.requestInfo(mServiceNo, mHander, site);
    }

    public void showToast(String msg) {
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    private AbsListView.OnScrollListener getOnScrollListener() {
        return new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            // Acts only in paged mode and only once scrolling stops, so a single fling produces at
            // most one page request.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ListView lv = getLeftListView();
                Adapter adapter = lv.getAdapter();

                if (adapter != null) {
                    if (isMoreListView) {// 只有是所要更多的时候才对其做加载更多的操作
                        lastItem = lv.getLastVisiblePosition();
                        if (lastItem == adapter.getCount() - 1 && scrollState == SCROLL_STATE_IDLE && isNext) {
                            // The next start is the current start plus the rows shown, e.g. 0 + 20
                            // = 20; it is committed only when hasNextPage allows a request.
                            short tempBegin = (short) (mBegin + lv.getCount());

                            if (!hasNextPage) {// 只有还有没加载的下一页的时候才继续加载，当已经全部加载完毕时给出提示
                                showToast("已经是最后一页了");
                            } else {
                                mBegin = tempBegin;
                                requestTitles(currentServiceId, mBegin, morePageSize);
                            }
                        } else if (lv.getFirstVisiblePosition() == 0 && scrollState == SCROLL_STATE_IDLE
                                && !isNext) {
                            if (mBegin == 0) {
                                showToast("已经是第一页了");
                            } else {
                                // Steps back by morePageSize (20), the rows it asks for, clamped at
                                // 0, e.g. 40 → 20, 10 → 0.
                                mBegin = (short) (mBegin - morePageSize);
                                if (mBegin < 0) {
                                    mBegin = 0;
                                }
                                requestTitles(currentServiceId, mBegin, morePageSize);
                                // Moving back means a later page exists again.
                                hasNextPage = true;
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Returns to the root column and empties both row lists; clearing treeViewAdapter and
     * leftListView makes the next fill build a new adapter and rebind the list, while readTitles
     * and lastContent survive.
     */
    public void resetDataWhenDisplay() {
        mServiceNo = ROOT_SERVICENO;
        parentIdWhenClicked = ROOT_SERVICENO;
        isMoreListView = false;
        detailDate = "";
        detailTitle = "";
        imageIndex = 0;
        mVisibleOutlines.clear();
        mBufferedOutlines.clear();
        treeViewAdapter = null;
        leftListView = null;
        setListViewTitle("资讯");

        final Button btn = (Button) getLayout().findViewById(R.id.backId);
        btn.setVisibility(View.GONE);
        // The back button only matters in paged mode: it restores the tree adapter, so the tree
        // keeps its expansion state from before the paged list opened.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMoreListView) {
                    isMoreListView = false;
                    btn.setVisibility(View.GONE);
                    setListViewTitle("资讯");
                    getLayout().findViewById(R.id.zixunListTitle).setVisibility(View.GONE);
                    getLeftListView().setAdapter(treeViewAdapter);
                }
            }
        });
    }

    /**
     * type -1 reports ret.m_errorMsg and type 2 handles a complete reply; any other type is
     * ignored.
     */
    public void receiveZixunContent(int type, ResultDataStruct ret) {
        String WarningDialogTitle = "";
        String WarningDialogMessage = "";
        if (type == -1) { // 如果失败
            WarningDialogMessage = ret.m_errorMsg;
            showWarningDialog(WarningDialogTitle, WarningDialogMessage);
        } else if (type == 2) { // 如果网络数据接收完毕
            JDataSet ds = ret.ds;
            int error_no = ds.getError_no();

            if (error_no != 0) {
                WarningDialogMessage = ds.getErrorInfo();
                showWarningDialog(WarningDialogTitle, WarningDialogMessage);
            } else if (ds.m_funcId == 20524) // F10正文内容的返回处理
            {
                if (ds.getRow() != 0) { // 有数据时的处理
                    int dxContent = ds.getIndexByName("vc_sub_content");
                    // A reply without vc_sub_content leaves the pane unchanged.
                    if (dxContent != -1) { // 返回结果中有content，就显示content 的内容
                        // Each &nbsp; is doubled to widen spacing, and plain text that does not
                        // start with a space or paragraph tag gets an indent.
                        String content = ds.getValue(0, dxContent).replaceAll("&nbsp;", "&nbsp;&nbsp;");
                        if (!content.startsWith("&nbsp;") && !content.startsWith("<p>") && !content.startsWith("<P>")) {
                            content = "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; " + content;
                        }
                        fillContentInRight(content);
                    }
                }
            }
        }
    }

    /**
     * Renders the last article again, which re-reads the text-size preference.
     */
    public void reetContentInRight() {
        String content = lastContent;
        fillContentInRight(content);
    }

    private String lastContent = null;

    private void fillContentInRight(String content) {
        // Kept so reetContentInRight can render it again.
        lastContent = content;
        String sizeStr = PreferenceManager.getDefaultSharedPreferences(mActivity).getString("pref_content_text_size_key", "");
        
        // An empty preference uses the default dimension converted from pixels to sp, e.g. 24 px
        // at scaledDensity 1.5 gives 16; a value that does not parse leaves 16.
        int size = 16 ;
        try {
            if (TextUtils.isEmpty(sizeStr)) {
                size = Math.round(mActivity.getResources().getDimension(R.dimen.zixuncontent_defalut_size)
                        / mActivity.getResources().getDisplayMetrics().scaledDensity);
            } else {
                size = Integer.valueOf(sizeStr);
            }
        }catch (Exception e){
           
        }
        
        titleTv2 = (TextView) getLayout().findViewById(R.id.title);
        dateTv = (TextView) getLayout().findViewById(R.id.dateid);
        contentTv = (TextView) getLayout().findViewById(R.id.contentid);
        titleTv2.setText(detailTitle);
        dateTv.setText(Tool.getFormatDate(detailDate));
        dateTv.setBackgroundDrawable(null);
        // The int is taken as sp by TextView.setTextSize.
        contentTv.setTextSize(size);
        contentTv.setText(Html.fromHtml(content));
        ScrollView sv = ((ScrollView) getLayout().findViewById(R.id.sv));
        // Jumps back to the top so a newly opened article is read from its start.
        sv.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Feeds every event to mGestureDetector and returns true, so the view it is set on gets no
     * other touch handling.
     */
    protected View.OnTouchListener getOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        };
    }

    /**
     * onDown returns true so the detector goes on to report scroll and fling for the gesture; a
     * fling counts only when it is more horizontal than vertical and faster than 300 px/s either
     * way.
     */
    private GestureDetector.OnGestureListener mGestureListener = new GestureDetector.OnGestureListener() {
        // 手势滑动时，判定为"手势"所需的最小X轴速度(像素/每秒)
        public static final int MIN_FLING_V_LEFT = -300;
        public static final int MIN_FLING_V_RIGHT = 300;

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            if (Math.abs(velocityX) > Math.abs(velocityY)) {

                if (velocityX < MIN_FLING_V_LEFT) {
                    // 从右向左的手势

                } else if (velocityX > MIN_FLING_V_RIGHT) {
                    // 从左向右的手势
                }
            }

            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }
    };

    /**
     * Declared after mGestureListener, so field initialisation order gives the detector a non-null
     * listener.
     */
    protected GestureDetector mGestureDetector = new GestureDetector(mGestureListener);

    /**
     * Text colour for titles found in readTitles.
     */
    public static final int HASREAD_COLOR = Color.GRAY;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JDataSet ds = null;
        if (view instanceof DataSetTableView) {
            ds = ((DataSetTableView) view).getJDataSet();
        }

        if (ds != null) {// 普通的资讯点击
            int dx_serial = ds.getIndexByName("l_serial_no");
            int dx_title = ds.getIndexByName("vc_title");
            int dx_Date = ds.getIndexByName("l_send_date");
            String date = null;
            if (dx_Date != -1) {
                // The click position also indexes the data set, because the paged list shows one
                // row per record.
                date = ds.getValue(position, dx_Date);
            }
            String[] record = ds.getRecord(position);
            detailTitle = record[dx_title];
            detailDate = date;
            String l_serial_no = record[dx_serial];
            requestOneZiXun(l_serial_no);
            addToHasRead(detailTitle);
            TextView titleTv = (TextView) view.findViewById(R.id.info_text);
            if (titleTv != null) {
                titleTv.setTextColor(HASREAD_COLOR);
            }
        } else {// 目录的点击
            String serverId = (String) view.getTag();

            // A "更多" row opens that column's paged list from row 0, and currentServiceId is saved
            // for the scroll handler's later page requests.
            if (serverId != null && serverId.startsWith("moreid")) {
                String sId = serverId.replaceAll("moreid", "");
                setListViewTitle(getNameById(sId));
                moreAdapter = new DataSetTableAdapter<InfoTitleView>(mActivity, InfoTitleView.class);
                moreAdapter.setType(1);
                moreAdapter.setHasReadTitles(readTitles);
                getLeftListView().setAdapter(moreAdapter);
                mBegin = 0;
                hasNextPage = true;
                isMoreListView = true;
                getLayout().findViewById(R.id.backId).setVisibility(View.VISIBLE);
                getLayout().findViewById(R.id.zixunListTitle).setVisibility(View.VISIBLE);
                requestTitles(sId, mBegin, morePageSize);
                currentServiceId = sId;
            } else {
                // The position indexes mVisibleOutlines directly, because the tree adapter is
                // built on that same list.
                if (mVisibleOutlines.get(position).isMhasChild()) {
                    notifyTreechanged(position, serverId);
                } else {
                    // A tree row without children is a title; getView stored its title and date as
                    // tags, and its id is the serial number the content request needs.
                    detailTitle = (String) view.getTag(TITLE_INDEX);
                    detailDate = (String) view.getTag(DATE_INDEX);
                    TextView titleTv = (TextView) view.findViewById(TITLE_INDEX);
                    if (titleTv != null) {
                        titleTv.setTextColor(HASREAD_COLOR);
                        addToHasRead(detailTitle);
                    }
                    requestOneZiXun(serverId);
                }
            }
        }
    }

    /**
     * Toggles a column row: collapsing removes the run of following rows with a deeper level, e.g.
     * a level-0 column followed by levels 1, 2, 1, 0 loses three rows; expanding re-inserts
     * buffered rows first.
     */
    private void notifyTreechanged(int position, String serverId) {
        if (!mVisibleOutlines.get(position).isMhasChild()) {
            Toast.makeText(mActivity, mVisibleOutlines.get(position).getOutlineTitle(), 2000).show();
        } else {
            if (mVisibleOutlines.get(position).isExpanded()) {
                mVisibleOutlines.get(position).setExpanded(false);
                ZixunOutlineElement outlineElement = mVisibleOutlines.get(position);
                ArrayList<ZixunOutlineElement> temp = new ArrayList<ZixunOutlineElement>();
                int i = position + 1;
                while (i < mVisibleOutlines.size() && outlineElement.getLevel() < mVisibleOutlines.get(i).getLevel()) {
                    temp.add(mVisibleOutlines.get(i));
                    i++;
                }
                // Titles removed here stay in mBufferedOutlines, but sub-columns are only in the
                // tree, so re-expanding such a column requests them again.
                mVisibleOutlines.removeAll(temp);
                treeViewAdapter.notifyDataSetChanged();
            } else {
                boolean hasLoaded = refreshTreeView(position);
                if (mVisibleOutlines.get(position).hasSub()) {// 拉取该栏目下的子栏目
                    mServiceNo = mVisibleOutlines.get(position).getId();
                    // Set before requesting so the reply is inserted under this column.
                    parentIdWhenClicked = mServiceNo;// 记录所点击的栏目,作为请求下来的子栏目的父栏目
                    requestZiXun();
                } else {// 拉取标题
                    // Titles still buffered in mBufferedOutlines are reused instead of being requested
                    // again.
                    if (!hasLoaded) {
                        requestTitles(serverId, 0, DEFAULT_SIZE);
                    }
                }
            }
        }
    }

    /**
     * Marks the column expanded and inserts, right after it and in buffer order, every buffered
     * row whose parent is its id, at its level plus one, e.g. a level-1 column at index 3 with
     * five titles and a "更多" row fills 4 to 9 at level 2; it needs treeViewAdapter, which
     * fillLeftListView creates.
     */
    private boolean refreshTreeView(int position) {
        mVisibleOutlines.get(position).setExpanded(true);
        int level = mVisibleOutlines.get(position).getLevel();
        int nextLevel = level + 1;
        int i = 0;
        int j = 1;
        boolean hasLoaded = false;
        while (i < mBufferedOutlines.size()) {
            ZixunOutlineElement outlineElement = mBufferedOutlines.get(i);
            if (outlineElement.getParent().equals(mVisibleOutlines.get(position).getId())) {
                outlineElement.setLevel(nextLevel);
                outlineElement.setExpanded(false);
                mVisibleOutlines.add(position + j, outlineElement);
                j++;
                hasLoaded = true;
            }
            i++;
        }
        treeViewAdapter.notifyDataSetChanged();

        // 尚未显示资讯时,请求第一个子项的内容
        if (detailTitle.equals("") && mVisibleOutlines.size() > position + 1
                && mVisibleOutlines.get(position + 1).getDate() != null) {
            requestOneZiXun(mVisibleOutlines.get(position + 1).getId());
        }

        // Tells notifyTreechanged whether buffered titles made a new request unnecessary.
        return hasLoaded;
    }

    /**
     * Tree adapter over mVisibleOutlines. getItem returns the position, and a new row view is
     * inflated on each call.
     */
    private class TreeViewAdapter extends ArrayAdapter {
        private LayoutInflater mInflater;
        private List<ZixunOutlineElement> mfilelist;
        private Bitmap mIconCollapse;
        private Bitmap mIconExpand;

        /**
         * The list passed in is kept, not copied, so edits to mVisibleOutlines show up after
         * notifyDataSetChanged; both icons are decoded once here.
         */
        public TreeViewAdapter(Context context, int textViewResourceId, List objects) {
            super(context, textViewResourceId, objects);
            mInflater = LayoutInflater.from(context);
            mfilelist = objects;
            mIconCollapse = BitmapFactory.decodeResource(context.getResources(), R.drawable.outline_list_collapse);
            mIconExpand = BitmapFactory.decodeResource(context.getResources(), R.drawable.outline_list_expand);
        }

        public int getCount() {
            return mfilelist.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated each time and convertView is not reused, so styling from an
            // earlier row cannot carry over.
            View view = mInflater.inflate(R.layout.outline, null);

            ViewHolder holder = new ViewHolder();
            holder.text = (TextView) view.findViewById(R.id.text);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.more = (TextView) view.findViewById(R.id.more);
            // onItemClick reads this tag as the row's service or serial id.
            view.setTag(mfilelist.get(position).getId());
            int level = mfilelist.get(position).getLevel();

            holder.text.setText(mfilelist.get(position).getOutlineTitle());
            // Indents by level, e.g. level 2 gives 30 px of left padding.
            holder.text.setPadding((level + 1) * 10, holder.icon.getPaddingTop(), 0, holder.icon.getPaddingBottom());
            String date = mfilelist.get(position).getDate();
            // Only title rows have a date; they also carry title and date tags for onItemClick and
            // turn grey once read.
            if (date != null) {
                holder.date.setVisibility(View.VISIBLE);
                holder.date.setText(date);
                view.setTag(R.id.date, date);
                String title = mfilelist.get(position).getOutlineTitle();
                view.setTag(R.id.text, title);
                holder.more.setVisibility(View.GONE);
                if (hasRead(title)) {
                    holder.text.setTextColor(HASREAD_COLOR);
                }
            } else {
                holder.date.setVisibility(View.GONE);
                String tempText = holder.text.getText().toString();
                // Any undated row whose title contains "更多" is shown as the "more" label; other
                // undated rows get the column style.
                if (tempText != null && tempText.contains("更多")) {
                    holder.text.setText("");
                    holder.more.setVisibility(View.VISIBLE);
                } else {
                    view.setBackgroundResource(R.drawable.newbg02);
                    holder.text.setTextSize(18);
                    holder.text.setTextColor(0xff86c9e5);
                }
            }
            // Columns show the collapsed or expanded icon, and an expanded column gets the
            // highlighted background; rows without children hide the icon.
            if (mfilelist.get(position).isMhasChild() && !mfilelist.get(position).isExpanded()) {
                holder.icon.setImageBitmap(mIconCollapse);
            } else if (mfilelist.get(position).isMhasChild() && mfilelist.get(position).isExpanded()) {
                holder.icon.setImageBitmap(mIconExpand);
                view.setBackgroundResource(R.drawable.newbg01);
                holder.text.setTextColor(0xff86cfe5);
            } else if (!mfilelist.get(position).isMhasChild()) {
                holder.icon.setImageBitmap(mIconCollapse);
                holder.icon.setVisibility(View.GONE);
            }

            return view;
        }

        class ViewHolder {
            TextView text;
            TextView date;
            ImageView icon;
            TextView more;
        }
    }

    /**
     * Column shown in the paged list, reused when the scroll handler asks for its next or previous
     * page.
     */
    private String currentServiceId;

    /**
     * Asks for num titles of the column starting at row begin, tagging the handler with the
     * widget's send id like the other requests.
     */
    private void requestTitles(String serviceId, int begin, int num) {

        AbsActivity.MyHandler temp = mActivity.getMyHandler();
        temp.sendId = WidgetManager.getInstance().registToSendId(widget);
        BusinessAPI.requestF10Title(null, String.valueOf(serviceId), String.valueOf(serviceId), String.valueOf(begin),
                String.valueOf(num), temp);

    }

    /**
     * Adds a title only once, keeping readTitles free of duplicates.
     */
    private void addToHasRead(String readTitle) {
        if (readTitles.indexOf(readTitle) == -1) {
            readTitles.add(readTitle);
        }
    }

    /**
     * Exact-text lookup, so two articles with the same title share one read state.
     */
    private boolean hasRead(String title) {
        return readTitles.indexOf(title) == -1 ? false : true;
    }
}
