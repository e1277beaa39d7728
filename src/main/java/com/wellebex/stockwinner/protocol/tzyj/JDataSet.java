/*
 * Holds an answer as a table of string records with named columns, plus a return code, sender id
 * and function id that tie it to its request. Callers fill it with setFR, or set m_cols and m_rows
 * then call initFR. setJrError instead builds a one-row table from mJrMap's error entries. Columns
 * are found by name through getIndexByName, and mCurrentIndex picks the row getRecord returns.
 */
package com.wellebex.stockwinner.protocol.tzyj;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * 应答数据集，保存字段名和记录集
 * 
 */
public class JDataSet implements Serializable {
	private static final long serialVersionUID = 7646720407687874642L;
	/**
	 * 返回码
	 */
	public int m_returnCode;
	/**
	 * 字段名
	 */
	public String[] m_fields;
	/**
	 * 记录集
	 */
	public String[][] m_records;
	/**
	 * 列数
	 */
	public int m_cols;
	/**
	 * 行数
	 */
	public int m_rows;
	/**
	 * 与请求包对应的标识
	 */
	public int m_senderId;
	/**
	 * 与请求包对应的功能号
	 */
	public short m_funcId;

	/**
	 * Transient, so it is lost when the set is serialized; setJrError needs it non-null.
	 */
	public transient Map<String, Object> mJrMap = null;

	/**
	 * 保存当前的行数
	 */
	private int mCurrentIndex = 0;

	/**
	 * 初始化JDataSet
	 * 
	 */
	public JDataSet() {
	}

	public int getError_no() {
		return m_returnCode;
	}

	public boolean isSuccess() {
		// Only a return code of 0 counts as success.
		return 0 == m_returnCode;
	}

	/**
	 * 设置字段名和记录集
	 * 
	 * @param fields
	 *            String[]
	 * @param records
	 *            String[][]
	 */
	public void setFR(String[] fields, String[][] records) {
		m_fields = fields;
		m_records = records;
		// Column and row counts come from the array lengths, so neither array may be null.
		m_cols = m_fields.length;
		m_rows = records.length;
	}

	/**
	 * 初始化m_fields和m_records,使用前应设置行列数
	 * 
	 */
	public void initFR() {
		// m_cols and m_rows must be set first; otherwise both arrays are built with size 0.
		m_fields = new String[m_cols];
		m_records = new String[m_rows][m_cols];
	}

	/**
	 * 通过字段名称来获得字段的索引
	 * 
	 * @param field
	 *            String
	 * @return int
	 */
	public int getIndexByName(String field) {
		// Returns the first matching position, or -1 for a null name, no fields or no match.
		int ret = -1;
		if (field == null || m_fields == null) {
			return ret;
		}
		int i = 0;
		for (String temp : m_fields) {
			if (field.equals(temp)) {
				ret = i;
				break;
			}
			i++;
		}
		return ret;
	}

	/**
	 * 返回错误信息
	 * 
	 * @return String
	 */
	public String getErrorInfo() {
		int errorinfoIndex = getIndexByName("error_info");
		// The error text is always read from the first row.
		if (-1 != errorinfoIndex && 0 != m_rows && null != m_records) {
			return m_records[0][errorinfoIndex];
		}
		return null;
	}

	public void setJrError() {
		String errorno = null, errorinfo = null;
		int length = 0;
		Iterator<Map.Entry<String, Object>> it = mJrMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> entry = it.next();
			if ("errormessage".equals(entry.getKey())) {
				// length ends up 1 or 2, one column per error entry found.
				length += 1;
				errorinfo = (String) entry.getValue();
			} else if ("errorno".equals(entry.getKey())) {
				length += 1;
				errorno = (String) entry.getValue();
			}
		}
		if (null != errorno || null != errorinfo) {
			m_records = new String[1][length];
			m_fields = new String[length];
			if (null != errorno) {
				// error_no always takes column 0 and error_info the last column. With both present
				// the columns are [error_no, error_info]; with only one, it fills the single
				// column.
				m_fields[0] = "error_no";
				m_records[0][0] = errorno;
			}
			if (null != errorinfo) {
				m_fields[length - 1] = "error_info";
				m_records[0][length - 1] = errorinfo;
			}
			// If neither key is found the table is left unchanged.
			m_cols = length;
			m_rows = 1;
		}
	}

	/**
	 * 获得当前的行数
	 * 
	 * @return int
	 */
	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	/**
	 * 设置当前行数
	 * 
	 * @param value
	 *            int
	 */
	public void setCurrentIndex(int value) {
		mCurrentIndex = value;
	}

	/**
	 * 保持和JTable一致，方便使用
	 * 
	 * @return String[]
	 */
	public String[] getRecord() {
		// Returns null once the cursor reaches the row count; a negative cursor throws.
		return (mCurrentIndex < m_records.length) ? m_records[mCurrentIndex]
				: null;
	}

	/**
	 * 获得行数
	 * 
	 * @return int
	 */
	public int getRow() {
		return m_rows;
	}

	/**
	 * 获得记录集
	 * 
	 * @return String[][]
	 */
	public String[][] getRecords() {
		return m_records;
	}

	/**
	 * 获得序号为pos的记录
	 * 
	 * @return String[]
	 */
	public String[] getRecord(int pos) {
		return m_records[pos];
	}

	/**
	 * 与给定的字段匹配，判断是否一致， 此方法用于比较排序后的数据集是否相同
	 * 仅仅判断指定的field字段，不要求值和字段名相同
	 * 
	 * @return boolean
	 */
	public boolean equals(JDataSet ds, int index) {
		// Only column index is compared, row by row with equals, so a null value in this set
		// throws. The column count of ds is not checked.
		if (ds.getRow() != this.getRow() || index >= m_cols) {
			return false;
		}
		for (int i = 0; i < m_rows; i++) {
			if (!this.getValue(i, index).equals(ds.getValue(i, index))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 获得指定行列的数据
	 * 
	 * @return String
	 */
	public String getValue(int row, int col) {
		return m_records[row][col];
	}

	/**
	 * 获得列数
	 * 
	 * @return int
	 */
	public int getCol() {
		return m_cols;
	}

	/**
	 * 获得字段
	 * 
	 * @return String[]
	 */
	public String[] getFields() {
		return m_fields;
	}

	/**
	 * 设置行数
	 * 
	 * @param i
	 *            int
	 */
	public void setRow(int i) {
		this.m_rows = i;
	}

	/**
	 * 返回发送者的标识
	 */
	public int getSenderId() {
		return m_senderId;
	}

	/**
	 * 返回功能号的标识
	 */
	public int getAction() {
		// The short function id is widened to int.
		return m_funcId;
	}
}
