/*
 * Reads quote-server frames and dispatches them to the app. readData reads an 8-byte header and
 * checks it against Constant.QHEADER. It takes the body length from bytes 4 to 7, reads the body
 * through readPacket, and inflates it when it starts with 0x01 0x80. executeIncepter then uses
 * byte 2 as a sender id. Id 0 with a length of exactly 16 or over 20 is a system packet, handled
 * by DataHead type. Any other frame is unpacked by the request queued in recvReg under that id and
 * posted to recvReg.mHandler. mType carries state from one system packet to the next.
 */
package com.wellebex.stockwinner.sendandreceive;

import android.os.Message;
import android.util.Log;

import com.wellebex.stockwinner.SplashActivity;
import com.wellebex.stockwinner.businesslogic.BusinessAPI;
import com.wellebex.stockwinner.businesslogic.ResultDataStruct;
import com.wellebex.stockwinner.data.PublicStoreData;
import com.wellebex.stockwinner.protocol.Constant;
import com.wellebex.stockwinner.protocol.quote.AnsSimpleInitInfo;
import com.wellebex.stockwinner.protocol.quote.init.AnsInitialData;
import com.wellebex.stockwinner.publiclib.DataHead;
import com.wellebex.stockwinner.publiclib.TransZipData;
import com.wellebex.stockwinner.sendandreceive.quote.QuoteConfig;
import com.wellebex.stockwinner.util.InflaterUtil;
import com.wellebex.stockwinner.util.Tool;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Arrays;

public class QuoteReceiveThread extends ReceiveThread
{

    public QuoteReceiveThread(Connection conn)
    {
        super(conn);
    }

    /**
     * One inflater is reused for every compressed frame this thread reads.
     */
    private InflaterUtil inflaterUtil = new InflaterUtil();

    /**
     * 行情数据分发
     */
    @Override
    protected Object executeIncepter(byte[] content)
    {
        try
        {
            // Frames shorter than 5 bytes are ignored without any message.
            if (content.length >= 5)
            {
                int senderId = 0;

                // Masking makes the id unsigned, 0 to 255; a byte of -1 becomes 255.
                senderId = content[2] & 0xff;

                // A sender id of 0 is not enough on its own. A 10-byte or 18-byte frame with id 0
                // falls through to the request lookup with senderId 0.
                if (senderId == 0 && (content.length > 20 || content.length == 16))
                {//系统功能包
                    DataHead dataHead = new DataHead(content, 0);

                    switch (dataHead.m_nType)
                    {
                        // Login reply: tells the splash screen (what 3), starts stock quote init
                        // with the registered handler, and sets mType to 1.
                        case 258:// 登录
                        {
                            Message msg;
                            msg = new Message();

                            msg.what = 3;
                            msg.obj = "行情登录成功,校验本地数据";

                            // When no splash handler is set, the progress message is simply not
                            // sent.
                            if (SplashActivity.splashHandler != null)
                            {
                                //Test
                                System.out.println("-----------------------行情登录成功,校验本地数据");
                                SplashActivity.splashHandler.sendMessage(msg);
                            }

                            BusinessAPI.initStockQuoteData(recvReg.mHandler);

                            mType = 1;

                            break;
                        }
                        // Simple init reply: parses it, keeps the raw frame and the parsed object
                        // in static fields, hands markets, saved data, py data and CRCs to
                        // QuoteConfig, then sends what 9 to the splash screen.
                        case 1034://简易版
                        {
                            //Test
                            System.out.println("------------re simple");

                            Message msg;
                            msg = new Message();

                            msg.what = 3;
                            msg.obj = "解析初始化数据！";

                            if (SplashActivity.splashHandler != null)
                            {
                                SplashActivity.splashHandler.sendMessage(msg);
                            }

                            AnsSimpleInitInfo ansii = new AnsSimpleInitInfo(content, 0);
                            AnsSimpleInitInfo.lastbytes = content;
                            PublicStoreData.ansii = ansii;
                            QuoteConfig.getInstance().setInitMarket(ansii.getMarketList());
                            QuoteConfig.getInstance().saveSimpleInitData(ansii);
                            QuoteConfig.getInstance().initPy(ansii);
                            QuoteConfig.getInstance().saveCrc(ansii.getMarketList());
                            Message msg1 = new Message();
                            msg1.what = 9;
                            if (SplashActivity.splashHandler != null)
                                SplashActivity.splashHandler.sendMessage(msg1);
                            break;
                        }
                        // Full init reply: it is parsed and stored in QuoteConfig and
                        // PublicStoreData, and no UI message is sent.
                        case 257://全书初始化
                        {
                            AnsInitialData initdata = new AnsInitialData(content);
                            QuoteConfig.getInstance().saveInitData(initdata);
                            PublicStoreData.initData = initdata;
                            break;
                        }
                        case 263:
                            mType = 3;
                            break;
                        // Futures init runs only on a 264 that follows another 264 with no 258 or
                        // 263 in between. Trace: 258 sets mType to 1; then 264 sets it to 2 with
                        // no init; a second 264 inits if isFuturesInit().
                        case 264:
                            if (mType == 2 && QuoteConfig.getInstance().isFuturesInit())
                                BusinessAPI.initFuturesQuoteData(recvReg.mHandler);

                            mType = 2;
                            break;
                        // Acts only when the private key's code type is 1034. It loads local init
                        // data unless stock init is already done, then ends with what 9, like the
                        // 1034 case.
                        case 3331: {
                            if (dataHead.m_nPrivateKey.getCodeType() == 1034) {
                                Message msg = new Message();
                                msg.what = 3;
                                msg.obj = "加载本地初始化数据！";
                                if (SplashActivity.splashHandler != null)
                                    SplashActivity.splashHandler.sendMessage(msg);

                                if (!QuoteConfig.getInstance().isStockInit())
                                    QuoteConfig.getInstance().loadData();
                                Message msg1 = new Message();
                                msg1.what = 9;
                                if (SplashActivity.splashHandler != null)
                                    SplashActivity.splashHandler.sendMessage(msg1);
                            }
                            break;
                        }
                        // Error notice: the head and the whole raw frame go to the registered
                        // handler as what 18.
                        case 2561: {//错误通知
                            Message msg = new Message();
                            /*直接将错误信息通知给用户处理*/
                            ResultDataStruct returnStruct =
                                    new ResultDataStruct();
                            returnStruct.m_dataHead = dataHead;
                            returnStruct.m_DataModel = content;
                            msg.what = 18;
                            msg.obj = returnStruct;//包含自定义的返回结果的结构体
                            if (recvReg.mHandler != null)
                                recvReg.mHandler.sendMessage(msg);//通知给指定的handle
                            break;
                        }
                        default:
                            break;
                    }
                }
                else
                {
                    // getReqBase removes the match, so each request takes one reply. A later frame
                    // with the same id lands in the unmatched branch below.
                    RequestBase request = recvReg.getReqBase(senderId);

                    // The raw frame and its head go out as what 0, so the receiver must parse it
                    // itself.
                    if (request == null)
                    {//未注册序列的数据依然需要丢到返回结构中,在请求方指定数据的解析方式!
                        Message msg = new Message();
                        ResultDataStruct returnStruct =
                                new ResultDataStruct();
                        DataHead dataHead = new DataHead(content, 0);
                        returnStruct.m_dataHead = dataHead;
                        returnStruct.m_DataModel = content;
                        msg.what = 0;
                        msg.obj = returnStruct;//包含自定义的返回结果的结构体
                        if (recvReg.mHandler != null)
                            recvReg.mHandler.sendMessage(msg);//通知给指定的handle
                    }
                    else
                    {
                        //发送包解析
                        request.setM_data(content);


                        // The base UnPackage returns null, so only subclasses that override it
                        // produce a message. A null result drops the frame without notice.
                        boolean result =
                                request.UnPackage() != null;


                        if (result)
                        {
                            Message msg = new Message();
                            ResultDataStruct returnStruct =
                                    new ResultDataStruct();
                            // If the matched request is not a PackageFactory, the cast throws; the
                            // outer catch prints it and the frame is dropped.
                            PackageFactory packageFactory =
                                    (PackageFactory) request;
                            PackageMarket pack = packageFactory.m_packageMarket;
                            returnStruct.m_dataHead = pack.m_DataHead;
                            returnStruct.m_DataModel = pack.m_pData;
                            // what defaults to the request's m_reqNo; only a reply of type 1548 is
                            // remapped, to 23.
                            msg.what = pack.m_data.m_reqNo;
                            switch (returnStruct.m_dataHead.m_nType)
                            {
                                case 1548:
                                    msg.what = 23;
                                    break;
                                default:
                                    break;
                            }
                            msg.obj = returnStruct;//包含自定义的返回结果的结构体
                            recvReg.mHandler.sendMessage(msg);//通知给指定的handle
                        }
                    }
                }

            }
        }
        catch (Exception e)
        {
            // Any parse or dispatch error is printed and that frame is dropped; the method always
            // returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Set to 1 by login (258), 3 by 263 and 2 by 264; only the 264 case reads it.
     */
    private int mType = 0;
    public static long loginrettime = 0l;

    @Override
    protected byte[] readData(InputStream in) throws IOException
    {
        // The inherited readData can return early on a null stream or end of stream, leaving part
        // of the header unread.
        byte[] probytes = new byte[8];
        readData(probytes, 0, 8);

        byte[] retbuf = null;

        if (probytes[0] == Constant.QHEADER[0]
                && probytes[1] == Constant.QHEADER[1]
                && probytes[2] == Constant.QHEADER[2]
                && probytes[3] == Constant.QHEADER[3])
        {
            // A negative length empties the buffered input and returns null, so nothing is
            // dispatched.
            int paclen = Tool.byteToInt(probytes, 4);
            if (paclen < 0)
            {
                this.clear();
                return null;
            }
            // readPacket can return fewer than paclen bytes if the stream ends or disappears.
            retbuf = readPacket(paclen);

            // A compressed frame starts with 0x01 0x80: a 12-byte TransZipData header, then
            // m_lZipLen compressed bytes.
            if (retbuf.length >= 12 && retbuf[0] == 1 && retbuf[1] == (byte) 0x80)
            {
                TransZipData data = new TransZipData(retbuf, 0);
                // The compressed length must fit after the header; a 100-byte body allows at most
                // 88. Otherwise the frame is dropped.
                if (data.m_lZipLen < 0 || data.m_lZipLen > retbuf.length - 12)
                {
                    return null;
                }
                byte[] cbuf = new byte[data.m_lZipLen];
                System.arraycopy(retbuf, 12, cbuf, 0, data.m_lZipLen);

                // Up to three attempts, stopping at the first output of length m_lOrigLen. If none
                // matches, the last output is returned, or null when the last attempt threw.
                for (int i = 1; i <= 3; i++)
                {
                    try
                    {
                        retbuf = inflaterUtil.decompressBytes(cbuf);

                        if (retbuf.length == data.m_lOrigLen)
                        {
                            break;
                        }
                    }
                    catch (Exception e)
                    {
                        retbuf = null;
                        Log.e("QuoteReceiveThread", e.getMessage(), e);
                    }
                }
            }
        }
        else
        {
            //包头错误的情况下需要清空数据
            this.clear();
        }
        // runImpl skips null and empty results, so returning null drops the frame.
        return retbuf;
    }

    /**
     * 读取指定长度的包体,缓冲区随实际收到的数据逐步扩大
     * @param len
     * @return
     * @throws IOException
     */
    private byte[] readPacket(int len) throws IOException
    {
        // The buffer starts at no more than 8192 bytes and doubles as it fills, capped at len. For
        // len 20000 the sizes go 8192, 16384, 20000; the 2L keeps the doubling from overflowing
        // int.
        byte[] buf = new byte[Math.min(len, 8192)];
        int reads = 0;
        while (reads < len)
        {
            // The stream is fetched again on each pass; if it is gone, the bytes read so far are
            // returned.
            InputStream input = m_conn.getInputStream();
            if (input == null)
                break;
            if (reads == buf.length)
                buf = Arrays.copyOf(buf, (int) Math.min(len, buf.length * 2L));
            try
            {
                int ret = input.read(buf, reads, buf.length - reads);
                if (ret < 0)
                    break;
                reads += ret;
            }
            catch (Exception e)
            {
                // Read timeouts are retried unless the thread is stopping; other read errors are
                // thrown to the caller.
                if (m_stop)
                    break;
                if (e instanceof IOException && !(e instanceof SocketTimeoutException))
                    throw (IOException) e;
            }
        }
        // A buffer that was not filled is trimmed to the bytes read.
        return reads == buf.length ? buf : Arrays.copyOf(buf, reads);
    }

}
