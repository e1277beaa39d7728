/*
 * Holds the settings for one server connection: credentials, two timeouts, the server ip and port
 * with a matching socket address, and certificate and SSL options. The full constructor and
 * setServer keep address, ip and port in step, while setIp and setAddress each change only their
 * own field.
 */
package com.wellebex.stockwinner.util;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/*
 *连接信息 
 */
public class ConnField {
	private String user; // 连接使用的用户名
	private String password; // 连接使用的密码
	private int timeout; // 连接建立的超时时间
	/**
	 * Stays 10000 unless the constructor or setConnTimeOut sets it; it is kept separate from
	 * timeout.
	 */
	private int connTimeOut = 10000;
	private SocketAddress address; // 连接服务器的Socket地址
	private String ip;
	private String cert_name;
	private int keystore_file;
	private String algorithm;
	private String keypwd;
	private boolean isSslServer = false;
	/**
	 * Stays -1 until a port comes in through the constructor or setServer; it has no setter of its
	 * own.
	 */
	private int mPort = -1;
    private String mName;
	/**
	 * Leaves address, ip and the credentials null and the port at -1 until setters fill them.
	 */
	public ConnField() {}
	/**
	 * Building the InetSocketAddress tries to resolve ip as a host name, and it throws
	 * IllegalArgumentException for a port outside 0 to 65535 before any field is assigned.
	 */
	public ConnField(String user, String password,int timeout, int connTimeOut,
			String ip, int port) {
		this.address = new InetSocketAddress(ip, port);
		this.user = user;
		this.password = password;
		this.timeout = timeout;
		this.connTimeOut = connTimeOut;
		this.ip = ip;
		this.mPort = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public SocketAddress getAddress() {
		return address;
	}

	public void setAddress(SocketAddress address) {
		this.address = address;
	}

	/**
	 * Changes servers by rebuilding the address and updating port and ip together, which setIp
	 * alone does not do.
	 */
	public void setServer(String ip ,int port){
		this.address = new InetSocketAddress(ip, port);
		this.mPort = port;
		this.ip = ip;
	}
	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getCert_name() {
		return cert_name;
	}

	public void setCert_name(String cert_name) {
		this.cert_name = cert_name;
	}

	public int getKeystore_file() {
		return keystore_file;
	}

	public void setKeystore_file(int keystore_file) {
		this.keystore_file = keystore_file;
	}

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public String getKeypwd() {
		return keypwd;
	}

	public void setKeypwd(String keypwd) {
		this.keypwd = keypwd;
	}
	
	public int getConnTimeOut() {
		return connTimeOut;
	}
	public void setConnTimeOut(int connTimeOut) {
		this.connTimeOut = connTimeOut;
	}

	public boolean isSslServer() {
		return isSslServer;
	}
	public void setSslServer(boolean isSslServer) {
		this.isSslServer = isSslServer;
	}
	public int getPort() {
		return mPort;
	}
	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}
	
	
}
