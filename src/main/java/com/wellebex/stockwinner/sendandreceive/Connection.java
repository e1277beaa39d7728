/*
 * Manages one socket to a quote server chosen from a list, shared by a receive thread and a send
 * thread. connect tries the last working entry first and then each other entry, delegating to
 * implconnect, which opens a plain or TLS socket and sets its options. reconnect acts only after
 * the link is flagged broken: it closes the old socket and makes one connect pass. On success it
 * resets the counters, runs login and wakes threads waiting on lock. close drops the socket, so
 * the stream getters return null until a new connect succeeds.
 */
package com.wellebex.stockwinner.sendandreceive;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellebex.stockwinner.util.ConnField;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 连接对象
 */
public class Connection {
	/**
	 * 接收报文的线程
	 */
	public Thread mRecvThread;
	/**
	 * 发送报文的线程
	 */
	public Thread mSendThread;
	/**
	 * 获取最大发送量(50个一次)
	 */
	private static int mMaxSendCount = 50;
	/*
	 * 是否报告状态
	 */
	private boolean reportStatus = false ;
	/**
	 * 服务器的列表
	 */
	public List<ConnField> servers = null;

	/**
	 * 获取服务器信息列表
	 * 
	 * @return
	 */
	public List<ConnField> getServers() {
		return servers;
	}

	/**
	 * 设置服务器信息列表
	 * 
	 * @param servers
	 */
	public void setServers(List<ConnField> servers) {
		this.servers = servers;
	}

	/**
	 * Connection the socket (volatile: the receive thread waits for the send thread to set it)
	 */
	private volatile Socket socket = null;

	/**
	 * the current server field
	 */
	protected ConnField curField = null;

	/**
	 * 发送线程
	 */
	SendThread m_send = null;
	/**
	 * 接受线程
	 */
	ReceiveThread m_recv = null;

	/**
	 * 获取输入流
	 * 
	 * @return
	 */
	public InputStream getInputStream() {
		InputStream in = null;

		// Returns null when there is no socket, it is not connected, or fetching the stream fails,
		// so callers must check for null.
		if (this.socket != null && this.socket.isConnected() == true) {
			try {
				in = socket.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return in;
	}

	/**
	 * 获取输出流
	 * 
	 * @return
	 */
	public OutputStream getOutputStream() {
		OutputStream out = null;

		if (this.socket != null && this.socket.isConnected() == true) {
			try {
				out = this.socket.getOutputStream();
			} catch (IOException e) {
				e.printStackTrace();

			}
		}

		return out;
	}

	/**
	 * 链接服务器
	 * @return
	 */
	public synchronized boolean connect() {
		// With no server list nothing is tried, even if curField is set.
		if (this.servers == null) {
			return false;
		}

		if (curField != null) {
			// A fresh Socket is required because implconnect connects this.socket directly for
			// plain servers; the TLS path replaces it with its own SSLSocket.
			this.socket = new Socket();

			try {
				if (implconnect(curField)) {

					return true;
				}
			} catch (Exception e) {
				// close clears the socket so the loop below starts clean on the other servers.
				this.close();
				e.printStackTrace();
			}
		}

		for (ConnField field : this.servers) {
			// Compared by identity, so the entry already tried above is not attempted twice; a
			// successful entry becomes curField for the next call.
			if (field == curField) {
				continue;
			}
			try {

				this.socket = new Socket();

				if (implconnect(field)) {
					this.curField = field;
					return true;
				}
			} catch (Exception e) {
				this.close();
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 注意此方法不进行，双方登录过程，只是进行连接过程
	 * 
	 * @param field
	 * @return
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 * @throws CertificateException
	 * @throws KeyStoreException
	 * @throws UnrecoverableKeyException
	 * @throws KeyManagementException
	 */
	public boolean implconnect(ConnField field) throws IOException, NoSuchAlgorithmException, CertificateException,
			KeyStoreException, UnrecoverableKeyException, KeyManagementException {
		// When reportStatus is on, the server name is posted with what = 3 to the receive thread's
		// handler, if both exist.
		if(reportStatus){
			if (m_recv != null && m_recv.recvReg != null ) {
				Handler handler = m_recv.recvReg.mHandler;
				if(handler != null){
					Message msg = new Message();
					msg.what = 3;
					msg.obj = "连接服务器：" + field.getName();
					handler.sendMessage(msg);
				}
			}
		}
		Log.i("Connection" + this, "start to connect " + field.getAddress());
		try {
			if (field.isSslServer()) {
				SSLContext sslContext = SSLContext.getInstance("TLS");

				KeyManagerFactory keyManager = KeyManagerFactory.getInstance("X509");

				// The same BKS keystore, read from an app raw resource with the entry's password,
				// supplies both the client key material and the extra trusted certificates.
				KeyStore keyKeyStore = KeyStore.getInstance("BKS");
				Context c = NetManager.getContext();
				Resources r = c.getResources();

				int keystoreId = field.getKeystore_file();

				InputStream is = r.openRawResource(keystoreId);

				try {
					keyKeyStore.load(is, field.getPassword().toCharArray());

					is.reset();
				} finally {
					is.close();
				}

				keyManager.init(keyKeyStore, field.getPassword().toCharArray());

				TrustManagerFactory defaultFactory = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				defaultFactory.init((KeyStore) null);
				TrustManagerFactory localFactory = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				localFactory.init(keyKeyStore);
				final X509TrustManager defaultTrust = findX509TrustManager(defaultFactory.getTrustManagers());
				final X509TrustManager localTrust = findX509TrustManager(localFactory.getTrustManagers());

				TrustManager[] trustManagers = { new X509TrustManager() {
					@Override
					public java.security.cert.X509Certificate[] getAcceptedIssuers() {
						X509Certificate[] a = defaultTrust.getAcceptedIssuers();
						X509Certificate[] b = localTrust.getAcceptedIssuers();
						X509Certificate[] all = new X509Certificate[a.length + b.length];
						System.arraycopy(a, 0, all, 0, a.length);
						System.arraycopy(b, 0, all, a.length, b.length);
						return all;
					}

					@Override
					public void checkClientTrusted(X509Certificate[] certs, String authType)
							throws CertificateException {
						defaultTrust.checkClientTrusted(certs, authType);
					}

					@Override
					public void checkServerTrusted(X509Certificate[] certs, String authType)
							throws CertificateException {
						// The server chain is checked against the system trust store first. Only
						// if that rejects it is the bundled keystore tried, and that check's
						// exception is the one that propagates. Client chains are checked against
						// the system store alone.
						try {
							defaultTrust.checkServerTrusted(certs, authType);
						} catch (CertificateException e) {
							localTrust.checkServerTrusted(certs, authType);
						}
					}
				} };

				sslContext.init(keyManager.getKeyManagers(), trustManagers, null);

				this.socket = (SSLSocket) sslContext.getSocketFactory().createSocket();

				this.socket.connect(field.getAddress(), field.getConnTimeOut());

				if (!this.socket.isConnected()) {
					return false;
				}

				((SSLSocket) this.socket).startHandshake();// 握手
				// After the handshake, the session must match field.getIp() under the platform's
				// default hostname verifier; a mismatch throws instead of returning false, so
				// connect closes the socket.
				if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(field.getIp(),
						((SSLSocket) this.socket).getSession())) {
					throw new SSLPeerUnverifiedException("证书与主机不符: " + field.getIp());
				}
			} else {
				this.socket.connect(field.getAddress(), field.getConnTimeOut());
			}
			if (this.socket.isConnected()) {
				// Reads on the connected socket block for at most field.getTimeout() milliseconds
				// before throwing SocketTimeoutException.
				this.socket.setTcpNoDelay(true);
				this.socket.setKeepAlive(true); 
				this.socket.setSoTimeout(field.getTimeout());

				Log.i("Connection" + this,
						"after connect " + field.getAddress() + " connected");

				return true;
			} else {
				Log.i("Connection" + this, "after connect "+ field.getAddress()  + " not connected");
				return false;
			}
		} catch (SocketTimeoutException e) {
			// Only a timeout becomes false here; other IO and TLS setup errors propagate to
			// connect.
			e.printStackTrace();
		}

		return false;
	}

	private static X509TrustManager findX509TrustManager(TrustManager[] managers) throws NoSuchAlgorithmException {
		// Returns the first X509 manager the factory offers; if there is none,
		// NoSuchAlgorithmException is thrown.
		for (TrustManager tm : managers) {
			if (tm instanceof X509TrustManager) {
				return (X509TrustManager) tm;
			}
		}
		throw new NoSuchAlgorithmException("No X509TrustManager available");
	}

	/**
	 * 关闭连接
	 */
	public void close() {
		if (this.socket != null) {
			try {
				if(this.socket.isInputShutdown()){
					this.socket.getInputStream().close();
				}
				
				if(this.socket.isOutputShutdown()){
					this.socket.getOutputStream().close();
				}
				
				if (socket.isConnected())
					socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Cleared even when closing throws, so the stream getters return null afterwards.
			socket = null;
		}
	}

	/**
	 * 关闭所有。包括通讯线程
	 */
	public void shutdown() {
		// m_recv and m_send must already be set; both are stopped before the socket is closed.
		m_recv.stop();
		m_send.stop();
		this.close();
		mRecvThread = null;
		mSendThread = null;
	}

	public void startThread() {
		// Needs m_recv and m_send set, and mConnName set beforehand to name the threads.
		mRecvThread = new Thread(m_recv);
		mRecvThread.setName(mConnName + " RecvThread");
		mRecvThread.start();

		mSendThread = new Thread(m_send);
		mSendThread.setName(mConnName + " SendThread");
		mSendThread.start();
	}

	protected boolean login() {
		// Always reports success; reconnect does not check the result.
		return true;
	}

	/**
	 * 断线重连
	 * 
	 * @return 是否连接成功
	 */
	public synchronized boolean reconnect() {
		boolean ret = true;
		// Nothing is done unless broken has been called or no connection has been made yet, since
		// isBroken starts true.
		if (isBroken == false)
			return ret;
		try {
			this.close();
			int count = 0;
			// 只尝试连接一次，失败时count为2
			while (count++ != 1) {
				// On success the break leaves count at 1; a failed connect makes the next test see
				// 1 and leave count at 2.
				if (this.connect())
					break;
			}
			if(reportStatus){
				if (m_recv != null && m_recv.recvReg != null ) {
					Handler handler = m_recv.recvReg.mHandler;
					if(handler != null){
						Message msg = new Message();
						msg.what = 3;
						if(socket != null && socket.isConnected()){
							msg.obj = "连接成功,行情登录！";
						}else{
							msg.obj = mConnName + "连接失败!";
						}
						handler.sendMessage(msg);
					}
				}
			}
			
			if (count == 2) {
				ret = false;
				// isBroken stays true, so the next reconnect tries again.
				socket = null;
			} else {
				mDataCount = 0;
				mLastTime = System.currentTimeMillis();
				this.login();
				// Threads waiting on lock are woken only after the counters are reset and login
				// has run.
				releaseConnLock();
				isBroken = false;
			}
		} catch (Exception ex) {
			Log.e("Connection", ex.getMessage(), ex);
			// An unexpected exception is logged and reported as true while isBroken stays set.
			ret = true;
		}
		return ret;
	}

	/**
	 * 是否需要重新连接
	 */
	private boolean isBroken = true;

	/**
	 * 断线处理
	 */
	public void broken() {
		isBroken = true;
	}

	/**
	 * 线程锁
	 */
	public Object lock = new Object();
	/**
	 * 线程暂停与否
	 */
	public boolean pause = false;

	/**
	 * 心跳包
	 */
	public void sendHeartJump() {
	}

	/**
	 * 连接名字
	 */
	protected String mConnName = "";

	public void setReportStatus(boolean b){
		reportStatus = b ;
	}
	
	public boolean isReportStatus(){
		return reportStatus ;
	}
	/**
	 * 设置连接名字
	 * 
	 * @param value
	 */
	public void setConnName(String value) {
		mConnName = value;
	}

	/**
	 * 数据计数，重连成功后清零
	 */
	public int mDataCount = 0;
	/**
	 * 上一次计时的时间，重连成功后重置
	 */
	public long mLastTime = System.currentTimeMillis();

	/**
	 * 释放连接锁，使线程恢复。
	 */
	public void releaseConnLock() {
		// pause is cleared before notifyAll so woken threads see it false; waiters must hold lock
		// while waiting on it.
		pause = false;
		synchronized (lock) {
			lock.notifyAll();
		}
	}

	/**
	 * 获取控制的量
	 * 
	 * @return
	 */
	public int getMaxDataCount() {
		return mMaxSendCount;
	}
}
