package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.wellebex.stockwinner.fragments.AbsWidget;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The news centre (资讯): column tree, title pages and articles from the info stub. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class NewsTest {

	/** Opens 资讯 from the left toolbar and waits for the tree's first column to open by itself. */
	static StockActivity openNews() throws Exception {
		StockActivity home = AppDriver.toHome();
		home.findViewById(R.id.zixun_function_bnt).performClick();
		AppDriver.loopUntil(() -> rows(home).contains("市场@20"), 10000);
		return home;
	}

	/** The news centre's own view. */
	static View news() {
		AbsWidget w = AbsWidget.getWidgetByName("InfoWidget");
		return w == null ? null : w.getLayout();
	}

	static ListView list(StockActivity home) {
		return news() == null ? null : (ListView) news().findViewById(R.id.list_left);
	}

	/** The tree rows as the user sees them: "text@left padding" (padding 10 per level). */
	static List<String> rows(StockActivity home) {
		List<String> rows = new ArrayList<String>();
		ListView list = list(home);
		if (list == null || list.getAdapter() == null)
			return rows;
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View v = a.getView(i, null, list);
			TextView t = (TextView) v.findViewById(R.id.text);
			String text = t.getText().length() > 0 ? t.getText().toString() : "更多";
			rows.add(text + "@" + t.getPaddingLeft());
		}
		return rows;
	}

	/** Taps the tree row that shows the text. */
	static void tap(StockActivity home, String text) {
		ListView list = list(home);
		int i = 0;
		for (String row : rows(home)) {
			if (row.startsWith(text + "@")) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
			i++;
		}
		throw new AssertionError(text + " not in " + rows(home));
	}

	static String content(StockActivity home) {
		return ((TextView) news().findViewById(R.id.contentid)).getText().toString();
	}

	@Test
	public void columnTitlesAndArticleAreShown() throws Exception {
		StockActivity home = openNews();
		tap(home, "市场");
		AppDriver.loopUntil(() -> rows(home).contains("两市成交额回升@30"), 10000);
		// the first page holds five titles, then the 更多 row
		assertEquals(List.of("要闻@10", "宏观@20", "市场@20", "两市成交额回升@30", "创业板指小幅上涨@30", "北向资金净流入@30",
				"新股申购提示@30", "债市平稳运行@30", "更多@30", "公告@10"), rows(home));
		tap(home, "北向资金净流入");
		AppDriver.loopUntil(() -> content(home).contains("北向资金今日净流入"), 10000);
		assertEquals("北向资金净流入", ((TextView) news().findViewById(R.id.title)).getText().toString());

		// 更多 lists the column's titles a page of 20 at a time: all seven
		tap(home, "更多");
		AppDriver.loopUntil(() -> list(home).getAdapter().getCount() == 7, 10000);
		String all = AppDriver.texts(list(home));
		assertTrue(all, all.contains("ETF份额变动") && all.contains("融资余额变化"));
	}

	@Test
	public void columnsCollapseAndExpandByLevel() throws Exception {
		StockActivity home = openNews();
		tap(home, "市场");
		AppDriver.loopUntil(() -> rows(home).contains("更多@30"), 10000);
		// closing 市场 removes only its deeper rows
		tap(home, "市场");
		assertEquals(List.of("要闻@10", "宏观@20", "市场@20", "公告@10"), rows(home));
		// closing 要闻 removes both levels below it
		tap(home, "要闻");
		assertEquals(List.of("要闻@10", "公告@10"), rows(home));
		// opening 要闻 again brings its columns back at their level, closed
		tap(home, "要闻");
		AppDriver.loopUntil(() -> rows(home).contains("市场@20"), 10000);
		assertEquals(List.of("要闻@10", "宏观@20", "市场@20", "公告@10"), rows(home));
		// a top-level column of articles lists them one level down
		tap(home, "公告");
		AppDriver.loopUntil(() -> rows(home).contains("交易时间调整公告@20"), 10000);
		assertEquals(List.of("交易时间调整公告@20", "更多@20"), rows(home).subList(4, 6));
	}

	@Test
	public void infoActivityShowsTheNewsCentre() throws Exception {
		AppDriver.startStubs();
		InfoActivity info = org.robolectric.Robolectric.buildActivity(InfoActivity.class).setup().get();
		assertTrue(AppDriver.texts(info.getWindow().getDecorView()).contains("资讯"));
		assertTrue(info.findViewById(R.id.list_left) instanceof ListView);
	}
}
