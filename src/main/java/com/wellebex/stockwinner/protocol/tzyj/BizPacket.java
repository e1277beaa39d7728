/*
 * Builds one business packet from a header plus optional sections written in a fixed order. An ar2
 * field request can be added through addField. Call calculate after all fields are set and before
 * putInByteArray: it caches packetLength and fills the info header's row, column and length counts
 * that putInByteArray writes.
 */
package com.wellebex.stockwinner.protocol.tzyj;

import com.wellebex.stockwinner.protocol.Constant;
import com.wellebex.stockwinner.protocol.ar2.Field;
import com.wellebex.stockwinner.protocol.ar2.NormalRequest;
import com.wellebex.stockwinner.protocol.ar2.PacketHeader;
import com.wellebex.stockwinner.util.ByteArray;

/**
 * biz包
 * 
 * 
 */
public class BizPacket {
	private static final byte[] bright = "}".getBytes();
	private int packetLength;
	private NormalRequest request = null;
	private BizHeader bizHeader = null;
	private JrReqParams jrRequest = null;
	private BinRequest binReq = null;
	private PacketHeader infoHeader = null;

	/**
	 * 构造
	 */
	public BizPacket() {
		bizHeader = new BizHeader();
	}

	/**
	 * Writes the cached packetLength first; if calculate or getDataLength was never called it is
	 * 0.
	 */
	public void putInByteArray(ByteArray packet) {
		packet.write(packetLength);
		bizHeader.putInByteArray(packet);
		if (jrRequest != null) {
			jrRequest.putInByteArray(packet);
		}
		if (binReq != null) {
			binReq.putInByteArray(packet);
		}
		if (request != null) {
			// The request section is REQSTRBYTES, its length, "}", then the info header and
			// request bytes.
			packet.write(Constant.REQSTRBYTES);
			int stringLength = infoHeader.getLength()
					+ request.getPacketLength();
			packet.write(stringLength);
			packet.write(bright);
			packet.write(infoHeader.toByteArray());
			packet.write(request.toByteArray());
		}
	}

	/**
	 * 获得数据包长度
	 * 
	 * @return int
	 */
	public synchronized int getDataLength() {
		// packetLength counts everything after itself: the 24-byte header, optional sections, and
		// for a request REQSTRBYTES, 5 bytes for the length and "}", the request and the info
		// header.
		packetLength = 0;
		packetLength += BizHeader.LENGTH;
		if (jrRequest != null) {
			packetLength += jrRequest.getDataLength();
		}
		if (binReq != null) {
			packetLength += binReq.getDataLength();
		}
		if (request != null) {
			packetLength += Constant.REQSTRBYTES.length + 5
					+ request.getPacketLength();
			packetLength += infoHeader.getLength();
		}
		return packetLength;
	}

	public void addField(Field field) {
		// request and infoHeader are created together, so a non-null request always has an info
		// header to write.
		if (request == null) {
			request = new NormalRequest();
			infoHeader = new PacketHeader();
		}
		request.addField(field);
	}

	/**
	 * 设置发送id
	 * 
	 * @param nSenderId
	 *            int
	 */
	public void setSenderId(int nSenderId) {
		bizHeader.setSendId(nSenderId);
	}

	/**
	 * 计算request里面的数据，仅在前面都set好后调用才有效
	 * 
	 */
	public void calculate() {
		packetLength = getDataLength();
		if (request != null) {
			// The field request always goes out as one row, with one column per added field.
			infoHeader.setRowCount(1);
			infoHeader.setColCount(request.size());
			infoHeader.setDataSetLength(request.getPacketLength());
		}
	}

	public void setFuncId(short funcId) {
		bizHeader.setAction(funcId);
	}
}
