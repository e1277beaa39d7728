/*
 * Measures how long each configured server takes to accept a socket connection and reports each
 * timing to a Handler. connect starts one thread per entry in servers, and each thread runs
 * implconnect for its field. implconnect opens a plain socket, or a TLS socket using a client key
 * store loaded from a raw resource. It times the connection, closes it, and posts a message with
 * what 108 carrying a JSONObject that holds the field and the elapsed milliseconds, or 9999 when
 * an exception occurs. mHandler is used by every worker thread, so it must be set before connect
 * runs.
 */
package com.wellebex.stockwinner.testspeed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.wellebex.stockwinner.sendandreceive.Connection;
import com.wellebex.stockwinner.sendandreceive.NetManager;
import com.wellebex.stockwinner.util.ConnField;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import org.json.JSONObject;

/**
 * 测速需要的连接对象
 */
public class TestSpeedConnection extends Connection{

	/**
	 * Receives the result messages; they are sent from the worker threads.
	 */
	public Handler mHandler;
	
	@Override
	public synchronized boolean connect() {
	
		// Nothing sets this to true, so connect returns false right after starting the threads,
		// before any test has finished.
		boolean retVal = false;
			
		// With a null server list, no thread is started and no message is ever sent.
		if(servers!=null){
			
			// 每个服务器在单独的线程中测速
			for (final ConnField field : servers){
				try {
					Runnable testRun = new Runnable(){
						public void run() {
							try {
								implconnect(field);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					// Each server gets its own thread, so results arrive as each test ends, in no
					// fixed order.
					new Thread(testRun).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		return retVal;
	
	}
	
	@Override
	public boolean implconnect(ConnField field) throws IOException, NoSuchAlgorithmException, CertificateException, KeyStoreException, UnrecoverableKeyException, KeyManagementException
	{
		Socket socket = new Socket();
		long startTime = 0,endTime = 0;
		// The clock starts before key store loading, so for SSL servers the reported time also
		// covers key setup and the handshake.
		startTime=System.currentTimeMillis();
		
		Log.e("", "连接: " +field.getName()+"--"+field.getAddress());
		
		try{
			try{
				if(field.isSslServer()) {		//判断是否是ssl接入
					SSLContext sslContext = SSLContext.getInstance("TLS");
					KeyManagerFactory keyManager = KeyManagerFactory.getInstance("X509");
					KeyStore keyStore = KeyStore.getInstance("BKS");
					InputStream is = null;
					
					int keystoreFile = field.getKeystore_file();
					Context context = NetManager.getContext();							//得到上下文
					Resources resources = context.getResources();			//生成资源
					is = resources.openRawResource(keystoreFile);
					try {
						// The same password unlocks both the key store and the keys in it (see
						// keyManager.init below).
						keyStore.load(is, field.getPassword().toCharArray());	//加载密钥仓库
						is.reset();
					} finally {
						is.close();
					}
					keyManager.init(keyStore, field.getPassword().toCharArray());

					// Null trust managers and a null random source leave server trust and
					// randomness to the platform defaults.
					sslContext.init(keyManager.getKeyManagers(), null, null);
					socket = (SSLSocket) sslContext.getSocketFactory().createSocket();
					socket.connect(field.getAddress(), field.getConnTimeOut());
					// On this path the method returns without posting any message; the finally
					// block still closes the socket.
					if(!socket.isConnected()){
						return false;
					}
					((SSLSocket)socket).startHandshake();
					// After the handshake, the session is checked against field.getIp(). A
					// mismatch throws, and the inner catch reports it as 9999.
					if(!HttpsURLConnection.getDefaultHostnameVerifier().verify(field.getIp(),
							((SSLSocket)socket).getSession())){
						throw new SSLPeerUnverifiedException("证书与主机不符: " + field.getIp());
					}
				}else{
					socket.connect(field.getAddress(),field.getConnTimeOut());
				}
				// Reaching here means the connect call returned, so the elapsed time is the
				// connect time, e.g. 1200 ms start to 1350 ms end gives speed 150.
				if(socket!=null&&socket.isConnected()){
					endTime = System.currentTimeMillis();
				
					JSONObject obj = new JSONObject();
					obj.put("con_field", field);
					obj.put("speed", endTime-startTime);
				
					Message msg = new Message();
					msg.what = 108;
					msg.obj = obj;
					mHandler.sendMessage(msg);
					return true;
				}else{
					JSONObject obj = new JSONObject();
					obj.put("con_field", field);
					obj.put("speed", 9999);
					Message msg = new Message();
					msg.what = 108;
					msg.obj = obj;
					mHandler.sendMessage(msg);
				}
			}catch(Exception e){
				// Any failure in setup, connect or handshake is still reported to the handler,
				// with speed 9999, so the caller hears back from this server.
				e.printStackTrace();
				JSONObject obj = new JSONObject();
				obj.put("con_field", field);
				obj.put("speed", 9999);
				Message msg = new Message();
				msg.what = 108;
				msg.obj = obj;
				mHandler.sendMessage(msg);
			}
		}catch(Exception e){
			// Only exceptions thrown while building or sending the failure message reach this
			// catch.
			e.printStackTrace();
		}finally{
			try{
				// The socket is closed on every path, so the test only measures and never keeps a
				// connection.
				socket.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		return false;
	}

}
