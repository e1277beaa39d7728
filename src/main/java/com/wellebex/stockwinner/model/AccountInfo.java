/*
 * Plain holder of login form values, with public fields and no behavior.
 */
package com.wellebex.stockwinner.model;

public class AccountInfo {
	public String account;
	public String password;
	public String accountType;
	public String salesDepartment;
	public String captcha;

}
