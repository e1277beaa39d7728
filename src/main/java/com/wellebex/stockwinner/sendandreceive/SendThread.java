/*
 * Sends queued byte arrays on one thread. send() appends and wakes the thread. runImpl takes items
 * one at a time and waits on this while the queue is empty. With no output stream it reconnects
 * first and clears the whole queue if that fails; after an IOException it reconnects and retries
 * once. write() forces a reconnect when too many writes went unanswered or nothing was received
 * for over ten minutes.
 */
package com.wellebex.stockwinner.sendandreceive;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SendThread implements Runnable
{
    public SendThread(Connection connection)
    {
        this.m_conn = connection;
    }

    /**
     * 待发送的数据队列
     */
    private ConcurrentLinkedQueue<byte[]> sendQueue = new ConcurrentLinkedQueue<byte[]>();

    /**
     * Set by stop() and checked at the top of each pass, so a pending item may still be written
     * first.
     */
    private boolean stop = false;

    private Connection m_conn;

    @Override
    public void run()
    {
        try
        {
            runImpl();
        }
        catch (Throwable tw)
        {
            Log.e("SendThread", tw.getMessage(), tw);
        }
    }

    /**
     * 执行的地方有主动休眠行为,队列为空时等待唤醒
     */
    private void runImpl()
    {
        while (!stop)
        {
            //读取队列，取出一个待发送的数据
            byte[] sendData = sendQueue.poll();
            // With an empty queue the thread waits on this until send() or stop() notifies it.
            // The queue is checked again under the lock: data that send() added after the poll
            // would otherwise wait for the next send().
            if (sendData == null)
            {
                //队列为空，线程等待
                try
                {
                    synchronized (this)
                    {
                        // Checking again under the lock means data added after the poll is sent
                        // now. stop() is also seen here, so the thread never waits once stopped.
                        if (sendQueue.isEmpty() && !stop)
                            this.wait();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                //说明拿到了最新的数据
                try
                {
                    if (this.getOutputStream() == null)
                    {
                        //尝试重新连接
                        boolean ret = m_conn.reconnect();

                        if (ret)
                        {
                            //直接进行发送
                            this.write(sendData);
                        }
                        else
                        {
                            //重新连接失败,清空队列
                            sendQueue.clear();
                            m_conn.releaseConnLock();
                        }

                    }
                    else
                    {
                        this.write(sendData);
                    }


                }
                catch (NullPointerException e)
                {
                    //直接忽略
                }
                catch (IOException e)
                {
                    //1级连接异常重试
                    Log.e("SendThread", e.getMessage(), e);
                    m_conn.broken();

                    // Only one retry: if the second write also fails, that item is lost and the
                    // loop moves on.
                    if (m_conn.reconnect())
                    {
                        try
                        {
                            this.write(sendData);
                        }
                        catch (IOException retryEx)
                        {
                            //二次发送失败,断开连接
                            m_conn.broken();
                            retryEx.printStackTrace();
                        }
                        catch (Exception retryEx)
                        {
                            retryEx.printStackTrace();

                        }
                    }
                }
            }
        }
    }

    private void write(byte[] sendData) throws IOException
    {
        // mDataCount drops by one per write and is reset to 0 when a frame is received. With a max
        // of 5, the sixth unanswered write sees -6 and reconnects.
        if (m_conn.mDataCount < -m_conn.getMaxDataCount())
        {
            m_conn.mDataCount = 0;
            m_conn.broken();
            m_conn.reconnect();
        }
        //超过10分钟没有收到数据时重新连接
        int temp = (int) (System.currentTimeMillis() - m_conn.mLastTime);

        float deltTime = temp / 10.0F / 1000.0F / 60.0F;

        if (deltTime > 1)
        {
            m_conn.broken();
            m_conn.reconnect();
        }


        // The stream is fetched after any reconnect above, so the new connection is used.
        OutputStream output = this.getOutputStream();
        if (output == null)
        {
            throw new IOException("OutputStream is null");
        }
        else
        {
            output.write(sendData);
            output.flush();

            m_conn.mDataCount--;
        }
    }

    /**
     * 将数据加入发送队列并唤醒发送线程
     * @param sendData
     */
    public void send(byte[] sendData)
    {
        // Null data is ignored and does not wake the thread.
        if (sendData != null)
        {
            //此处采用强制append进去，和run中的remove的顺序进行操作
            sendQueue.add(sendData);

            try
            {
                synchronized (this)
                {
                    this.notify();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void stop()
    {
        this.stop = true;
        try
        {
            synchronized (this)
            {
                this.notify();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public OutputStream getOutputStream()
    {
        return m_conn.getOutputStream();
    }
}
