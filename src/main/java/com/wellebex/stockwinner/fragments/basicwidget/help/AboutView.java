/*
 * Shows the help page's "about" entry: the constructor inflates the layout once and keeps its text
 * view, and show() fills in the title and the about text each time the page is shown.
 */
package com.wellebex.stockwinner.fragments.basicwidget.help;

import android.view.View;
import android.widget.TextView;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.allstruct.HelpViewBase;
import com.wellebex.stockwinner.fragments.AbsHelpWidget;

public class AboutView extends HelpViewBase{

	private TextView mAboutContentTV;
	public AboutView(AbsHelpWidget fatherWidget) {
		super(fatherWidget);
		
		View aboutView = inflate(R.layout.help_about_layout);
		mAboutContentTV = (TextView)aboutView.findViewById(R.id.about_content);
		addView(aboutView);
	}

	@Override
	public void show() {
		setTitle(R.string.about_title);
		mAboutContentTV.setText(R.string.about_content);
	}

}
