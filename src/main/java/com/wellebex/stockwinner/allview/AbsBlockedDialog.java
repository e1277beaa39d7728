/*
 * Shows a modal dialog whose showWithResult call does not return until a button is pressed. It
 * shows the dialog and then runs a nested Looper.loop on the calling thread. The shared button
 * listener stores the subclass's active(which) result, dismisses the dialog and posts a message
 * whose handler throws, which unwinds that loop back into blocked(). Subclasses add buttons with
 * appendButton and compute the result in active.
 */
package com.wellebex.stockwinner.allview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class AbsBlockedDialog extends AlertDialog
{
    private Handler mHandler;

    private Object mRetObj;

    public AbsBlockedDialog(Context context)
    {
        super(context);
        // Cancelling is off so the dialog can only close through a button, which is the only path
        // that sends the message ending the nested loop.
        super.setCancelable(false);
    }

    public void appendButton(int buttonType)
    {
        // Any other button type is ignored; each handled type is wired to the same listener.
        switch (buttonType)
        {
            case DialogInterface.BUTTON_POSITIVE:
                setButton(DialogInterface.BUTTON_POSITIVE, "确定", mBtnClick);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                setButton(DialogInterface.BUTTON_NEGATIVE, "返回", mBtnClick);
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                setButton(DialogInterface.BUTTON_NEUTRAL, "取消", mBtnClick);
                break;
        }
    }


    public Object showWithResult()
    {
        blocked();

        return mRetObj;
    }

    /**
     * Shows the dialog and runs a nested message loop until a button handler
     * breaks out of it by throwing from the handler.
     */
    private void blocked()
    {
        // A Handler created without a Looper binds to the calling thread's Looper, so the message
        // sent on click is handled inside the loop below.
        mHandler = new Handler()
        {
            public void handleMessage(Message mesg)
            {
                throw new RuntimeException();
            }
        };

        super.show();

        try
        {
            Looper.getMainLooper();
            // Blocks here, still dispatching events, until the handler's RuntimeException escapes
            // and is swallowed by the catch.
            Looper.loop();
        }
        catch (RuntimeException e2)
        {
        }
    }

    /**
     * Plain show() is a no-op, so the dialog only appears through showWithResult, which calls
     * super.show().
     */
    @Override
    public void show()
    {
    }

    private DialogInterface.OnClickListener mBtnClick = new DialogInterface.OnClickListener()
    {
        public void onClick(DialogInterface dialog, int which)
        {
            mRetObj = null;
            // The result is stored before the message is sent, so it is in place when
            // showWithResult returns.
            mRetObj = active(which);
            dismiss();

            Message m = mHandler.obtainMessage();
            mHandler.sendMessage(m);
        }
    };

    protected abstract Object active(int which);
}
