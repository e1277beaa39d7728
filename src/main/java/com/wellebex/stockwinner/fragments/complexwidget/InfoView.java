/*
 * Stock widget whose whole content is the view of an InfoWidget created in its constructor. Every
 * data and update callback is left empty, so pushes and code changes do not affect it.
 */
package com.wellebex.stockwinner.fragments.complexwidget;

import android.os.Message;
import android.view.View;

import com.wellebex.stockwinner.AbsActivity;
import com.wellebex.stockwinner.fragments.AbsStockWidget;
import com.wellebex.stockwinner.fragments.basicwidget.InfoWidget;

public class InfoView extends AbsStockWidget {
  /** 主界面容器 */
  private View mainContain;
  private InfoWidget infoWidget;

  public InfoView(AbsActivity mActivity) {
    super(mActivity);
    infoWidget = new InfoWidget(mActivity);
  }

  @Override
  protected View getView() {
    return buildMainContain();
  }

  /**
   * getView and onCreateView both come through here, so each call asks infoWidget for its view
   * again and overwrites mainContain.
   */
  private void initialize() {
    mainContain = infoWidget.onCreateView();
  }

  private View buildMainContain() {
    initialize();

    return mainContain;
  }

  @Override
  public View onCreateView() {
    return buildMainContain();
  }

  @Override
  public void receiveData(Message msg) {
  }

  @Override
  public void update() {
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
  public void updateWhenTypeChanged() {
  }

  @Override
  public void updateWhenCodeInfoChanged() {
  }
}
