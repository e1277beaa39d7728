package com.wellebex.stockwinner.sendandreceive;

import android.os.Message;
import android.util.Log;

import com.wellebex.stockwinner.businesslogic.ResultDataStruct;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

/**
 * Base receive loop for a Connection. Subclasses frame packets in readData and dispatch them in
 * executeIncepter.
 */
public abstract class ReceiveThread implements Runnable
{
    public ReceiveThread(Connection conn)
    {
        this.m_conn = conn;
    }

    /**
     * Throwables from the loop are printed here, so the thread ends quietly.
     */
    public final void run()
    {
        try
        {
            runImpl();
        }
        catch (Throwable tw)
        {
            tw.printStackTrace();
        }
    }

    protected void runImpl() throws IOException
    {
        while (!m_stop)
        {
            // While the connection is paused, the loop blocks on m_conn.lock until another thread
            // clears pause and notifies it, or the loop is stopped.
            if(m_conn.pause) {
                try {
                    synchronized (m_conn.lock) {
                        while (m_conn.pause && !m_stop)
                            m_conn.lock.wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try
            {
                byte[] content = readMessage();
                if (content != null && content.length > 0)
                {
                    executeIncepter(content);
                    // A received packet resets the send counter and the last-receive time that
                    // SendThread uses to force a reconnect.
                    m_conn.mDataCount = 0;
                    m_conn.mLastTime = System.currentTimeMillis();
                }
            }
            catch (SocketTimeoutException e)
            {
                // A read timeout counts as idle time; the loop keeps reading unless stopped.
                if (m_stop)
                    return;
            }
            catch (IOException e)
            {
                //异常情况,通知UI线程(回调函数丢在主线程处理)
                if(!m_stop) {
                    // The connection is marked broken before reconnecting. The "m_in is null" case
                    // is not logged.
                    m_conn.broken();

                    if (!"m_in is null".equals(e.getMessage()))
                        Log.e("ReceiveThread", e.getMessage(), e);

                    boolean ret  = m_conn.reconnect();

                    // When reconnect fails, the loop pauses and the handler gets what -1 with
                    // error -101 and the connection name.
                    if(!ret) {
                        m_conn.pause = true;
                        if (recvReg.mHandler != null) {
                            Message msg = new Message();

                            ResultDataStruct result = new ResultDataStruct();

                            result.m_error = -101;


                            result.m_errorMsg = m_conn.mConnName + "服务器连接失败";

                            msg.what = -1;

                            msg.obj = result;

                            recvReg.mHandler.sendMessage(msg);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                if (m_stop) {
                    return;
                }else {
                    Log.e("ReceiveThread", e.getMessage(), e);
                }
            }
        }
    }

    private byte[] readMessage() throws IOException
    {
        InputStream in = getInputStream();
        // Not connected yet: reading on would find no frame header, and the clear() after it
        // would throw away the first reply when the connection comes up in between.
        if (in == null)
            return null;
        return readData(in);
    }

    protected abstract byte[] readData(InputStream in) throws IOException;

    private InputStream getInputStream()
    {
        return m_conn.getInputStream();
    }

    protected abstract Object executeIncepter(byte[] content);

    protected Connection m_conn;

    protected volatile boolean m_stop;

    public final void stop()
    {
        m_stop = true;

        try
        {
            synchronized (this)
            {
                this.notify();
            }
            synchronized (m_conn.lock)
            {
                m_conn.lock.notifyAll();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Discards only the bytes already available, without blocking. It is used to resync after a
     * bad frame header.
     */
    public final void clear() throws IOException
    {
        InputStream input = getInputStream();

        if (input != null)
        {
            int a = input.available();

            while (a > 0)
            {
                byte[] re = new byte[a];
                input.read(re);
                a = input.available();
            }
        }
    }

    //简易异步调用队列
    protected RecvRegiest recvReg = new RecvRegiest();

    protected boolean hasRReg = false;
    /**
     * 根据TransTool的配置确定注册情况
     * 注意,该方法目前的重置行为
     * @param request
     */
    protected void setTransTool(RequestBase request)
    {
        // hasRReg is set when the request joined the current handler's queue or had no handler. A
        // handler change leaves it as it was.
        if (recvReg.setRequest(request))
        {
            hasRReg = true;
        }
    }

    /**
     * 从输入流读取数据到buf,直到读满len或流结束
     * @param buf
     * @param offset
     * @param len
     * @throws IOException
     */
    protected final void readData(byte[] buf, int offset, int len) throws IOException
    {
        // len is the end index in buf, not a count from offset; with offset 0 they match. A null
        // stream or end of stream returns with buf partly filled, read timeouts are retried
        // unless stopped, and other read errors are thrown to the caller.
        int reads = offset;
        do
        {
            InputStream input = getInputStream();

            if (input == null)
                return;

            try
            {
                int ret = input.read(buf, reads, len - reads);

                if (ret < 0)
                    return;

                reads += ret;
            }
            catch (Exception e)
            {
                if (m_stop)
                    return;
                if (e instanceof IOException && !(e instanceof SocketTimeoutException))
                    throw (IOException) e;
            }
        }
        while (reads < len);
    }

}
