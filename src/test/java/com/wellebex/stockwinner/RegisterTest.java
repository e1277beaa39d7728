/*
 * Switches on the activation requirement in the info stub and starts the app again, so that the
 * register dialog opens. It then checks that both 验证 and 激活 are refused while the dialog stays
 * open and no activation key is stored. The finally block resets the stub parameter and also the
 * locally stored switch, so later tests start without activation.
 */
package com.wellebex.stockwinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.wellebex.stockwinner.allview.RegisterDialog;
import com.wellebex.stockwinner.util.DBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration / activation: the info stub always refuses, so the dialog stays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class RegisterTest {

	@Test
	public void refusedActivationKeepsTheDialog() throws Exception {
		AppDriver.startStubs();
		AppDriver.info.set("param.set_need_jihuo", "true");
		// home stays null until a start succeeds, so finally writes the local switch back only
		// when there is an activity to reach the database with.
		StockActivity home = null;
		try {
			AppDriver.toHome();
			// the switch takes effect on the next start
			home = AppDriver.toHome();
			AppDriver.loopUntil(() -> ShadowDialog.getLatestDialog() instanceof RegisterDialog, 10000);
			Dialog reg = ShadowDialog.getLatestDialog();
			((EditText) reg.findViewById(R.id.reg_mobile)).setText("13800000000");
			reg.findViewById(R.id.reg_do_verify).performClick();
			// The wait matches only the 注册失败 prefix, so it ends on the refusal dialog. The exact
			// message is checked on the next line.
			AppDriver.loopUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
					&& String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("注册失败"), 10000);
			assertEquals("注册失败,本服务器不办理注册激活",
					org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			reg.findViewById(R.id.reg_do_active).performClick();
			AppDriver.loopUntil(() -> "本服务器不办理注册激活".equals(ShadowToast.getTextOfLatestToast()), 10000);
			assertTrue(reg.isShowing());
			// A null key_jihuo shows that the refused activation stored nothing.
			assertNull(DBUtils.getInstance(home).getContent("key_jihuo"));
		} finally {
			AppDriver.info.set("param.set_need_jihuo", "false");
			// The switch is also kept in the app's own database, so resetting only the stub would
			// leave it on for the next test.
			if (home != null)
				DBUtils.getInstance(home).updateData("set_need_jihuo", "false", "");
		}
	}
}
