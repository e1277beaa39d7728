/*
 * Plain data holder of ten String fields, each with a getter and a setter that read or assign the
 * field with no checks, copying or conversion.
 */
package com.wellebex.stockwinner.fragments.basicwidget.util;

public class Zhibiaoxiang {
	/**
	 * The fields are package-private, so classes in this package can bypass the accessors. None is
	 * initialized, so each getter returns null until its setter has run.
	 */
	String code;
	String name;
	String yangbenshuliang;
	String shoupan;
	String yangbenjunjia;
	String chengjiao;
	String pingjunguben;
	String zongshizhi;
	String zhanbi;
	String shiyinglv;
	/**
	 * Getters return the stored reference as is, and setters overwrite it, accepting null.
	 */
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getYangbenshuliang() {
		return yangbenshuliang;
	}
	public void setYangbenshuliang(String yangbenshuliang) {
		this.yangbenshuliang = yangbenshuliang;
	}
	public String getShoupan() {
		return shoupan;
	}
	public void setShoupan(String shoupan) {
		this.shoupan = shoupan;
	}
	public String getYangbenjunjia() {
		return yangbenjunjia;
	}
	public void setYangbenjunjia(String yangbenjunjia) {
		this.yangbenjunjia = yangbenjunjia;
	}
	public String getChengjiao() {
		return chengjiao;
	}
	public void setChengjiao(String chengjiao) {
		this.chengjiao = chengjiao;
	}
	public String getPingjunguben() {
		return pingjunguben;
	}
	public void setPingjunguben(String pingjunguben) {
		this.pingjunguben = pingjunguben;
	}
	public String getZongshizhi() {
		return zongshizhi;
	}
	public void setZongshizhi(String zongshizhi) {
		this.zongshizhi = zongshizhi;
	}
	public String getZhanbi() {
		return zhanbi;
	}
	public void setZhanbi(String zhanbi) {
		this.zhanbi = zhanbi;
	}
	public String getShiyinglv() {
		return shiyinglv;
	}
	public void setShiyinglv(String shiyinglv) {
		this.shiyinglv = shiyinglv;
	}

}
