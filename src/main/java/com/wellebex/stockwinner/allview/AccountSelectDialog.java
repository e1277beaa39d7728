/*
 * Asks the user to pick one entry from the given account strings in a single-choice list, with the
 * first row preselected and only an OK button. showWithResult returns the chosen string.
 */
package com.wellebex.stockwinner.allview;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class AccountSelectDialog extends AbsBlockedDialog
{
    private ListView listView;

    public AccountSelectDialog(Context context, String[] ayAccount)
    {
        super(context);

        listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_single_choice, ayAccount));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemChecked(0, true); //默认选中第一个
        setTitle("请选择一个股东账号");
        setView(listView);
        appendButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Override
    protected Object active(int btn)
    {
        // Returns the item at the checked position, so pressing OK without touching the list
        // yields the first array entry. Any other button gives null.
        if (btn == DialogInterface.BUTTON_POSITIVE && listView != null)
            return listView.getItemAtPosition(listView.getCheckedItemPosition());
        else
            return null;
    }

}
