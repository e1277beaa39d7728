/*
 * Holds one branch-office account record and converts it to and from a single string of 13 fields
 * joined by '&', in the field order of the declarations. getAccountString writes that string and
 * setContent reads it back, so the two must keep the same order and count.
 */
package com.wellebex.stockwinner.allstruct;

public class AccountDetail {
	public String branchcode; /* 营业部代码 */
	public String branchname; /* 营业部名称 */
	public String jzjy;       /* 版本号 */
	public String defaultId;  /* 首选版本号 */
	public String ipAddress;  /* 营业部IP地址 */
	public String entrustway;  /* 委托方式，柜台，网上，电话等 */
	public String safetype;
	public String cellIndex; /* 格子号 */
	public String departmentId;  /* 分支机构代码 */
	public String departmentName;/* 分支机构名称 */
	public String branchAddress; /* 营业部地址 */
	public String account;  /*登录后有效的账号*/
	public String type;  /*账号类型[资金账号／卡号／股东代码／幸运码]*/
	
	/**
	 * A null field is appended as the text "null", and setContent later reads it back as that
	 * text, not as null.
	 */
	public String getAccountString(){
		StringBuffer accountStr = new StringBuffer();
		accountStr.append(branchcode);
		accountStr.append("&");
		accountStr.append(branchname);
		accountStr.append("&");
		accountStr.append(jzjy);
		accountStr.append("&");
		accountStr.append(defaultId);
		accountStr.append("&");
		accountStr.append(ipAddress);
		accountStr.append("&");
		accountStr.append(entrustway);
		accountStr.append("&");
		accountStr.append(safetype);
		accountStr.append("&");
		accountStr.append(cellIndex);
		accountStr.append("&");
		accountStr.append(departmentId);
		accountStr.append("&");
		accountStr.append(departmentName);
		accountStr.append("&");
		accountStr.append(branchAddress);
		accountStr.append("&");
		accountStr.append(account);
		accountStr.append("&");
		accountStr.append(type);
		return accountStr.toString();
	}
	
	/**
	 * Fields are assigned only when splitting yields at least 13 parts; otherwise the object is
	 * left unchanged. String.split drops trailing empty strings, so a record whose last fields are
	 * empty comes back short and is ignored.
	 */
	public void setContent(String acc){
		if(acc != null){
			String[] contents = acc.split("&");
			if(contents.length >= 13){
				branchcode = contents[0];
				branchname = contents[1];
				jzjy = contents[2];
				defaultId = contents[3];
				ipAddress = contents[4];
				entrustway = contents[5];
				safetype = contents[6];
				cellIndex = contents[7];
				departmentId = contents[8];
				departmentName = contents[9];
				branchAddress = contents[10];
				account = contents[11];
				type = contents[12];
			}
		}
	}

}
