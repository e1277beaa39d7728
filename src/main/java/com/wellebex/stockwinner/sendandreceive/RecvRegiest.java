/*
 * Holds the handler that replies go to and a queue of requests waiting for a reply. setRequest
 * skips requests without a handler and queues those with the current handler. A request with a
 * different handler replaces the handler and empties the queue before it is queued, returning
 * false. getReqBase takes out the first request whose senderId matches. Both are synchronized;
 * setLists is not.
 */
package com.wellebex.stockwinner.sendandreceive;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class RecvRegiest
{
    /**
     * 当前注册的request实例的队列,注意,这里多个实例实际上具备排队的能力  ,在服务器回报时需要先到先得,在列表中找到后立即删除
     */
    private List<RequestBase> lists = new ArrayList<>();

    public void setLists(List<RequestBase> lists)
    {
        this.lists = lists;
    }

    /**
     * 注册的handle
     */
    Handler mHandler;

    /**
     * 一般用于多数据连接的注册
     * 兼容流程
     * 不同的handle来的时候,直接注册
     * 相同的handle来的时候,需要入队列
     * @param request
     */
    private void add(RequestBase request)
    {
        lists.add(request);
    }

    /**
     * 重置注册的handle,清空队列后重新注册
     * @param request
     */
    private void reset(RequestBase request)
    {
        mHandler = request.mHandler;
        //重置一下最新的注册信息
        lists.clear();
        //注册并进行记录
        add(request);
    }

    /**
     * 根据流水号查找到对应的RequestBase
     * @param serialNo 流水号
     * @return
     */
    public final synchronized RequestBase getReqBase(int serialNo)
    {
        for (RequestBase tb : lists)
        {
            // The first match wins, so requests sharing an id are served in queue order. Returning
            // right after remove keeps the for-each from iterating a changed list.
            if (tb.senderId == serialNo) {
                lists.remove(tb);
                return tb;
            }
        }
        return null;
    }

    /**
     * 设置当前的响应的Request
     * 注意,该方法目前的重置行为
     * @param request
     */
    public synchronized boolean setRequest(RequestBase request)
    {
        // A request with no handler is never queued, so its reply cannot be matched by senderId.
        if (request.getmHandler() == null)
            return true;
        else if (mHandler == request.getmHandler())
        {
            //sub注册直接返回ture
            add(request);
            return true;
        }
        else
            //只有到这里,才直接全部重置一次
            reset(request);

        return false;
    }
}
