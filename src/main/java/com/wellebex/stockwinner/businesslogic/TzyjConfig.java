/*
 * Holds app-wide configuration for a trading client: trade types read from DBUtils key/value
 * content, per-function field definitions parsed from XML raw resources, a stock-code-to-exchange
 * table parsed from the raw code resource, and connection properties from the raw conn resource.
 * Static state, guarded by hasInit or null checks, is filled lazily on first use. Two kinds of
 * instances exist, chosen by a private type code. The trade instance caches FunctionObj entries by
 * function id. The code-exchange instance answers exchange lookups by code prefix.
 */
package com.wellebex.stockwinner.businesslogic;

import android.content.Context;
import android.content.res.Resources;

import com.wellebex.stockwinner.R;
import com.wellebex.stockwinner.model.CodeField;
import com.wellebex.stockwinner.model.FunctionObj;
import com.wellebex.stockwinner.model.FunctionParam;
import com.wellebex.stockwinner.publiclib.GMethod;
import com.wellebex.stockwinner.util.DBUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TzyjConfig {
	public static final String VERSION = "3.13.1.7";
	public static final String DEVELOPVERSION = "3.13.1.7";
	public static final String DomainName = "@192.168.71.27";// 默认域名
	public static final String CustomerDB = "db_xnzq";// 版本客户数据库名称
	public final static String KEYSMSNUMBER = "sms_number";
	public static final String KEY_SMSCONTENT = "sms_content";
	public static final String KEY_PARAMSVERSION = "param_version";
	public static String PREFS_NAME = "tzyjmobile";
	/**
	 * Fallback JrHeader for any trade type whose JrHeader key is not configured.
	 */
	public static short curJrHeader = 30000;
	static boolean hasInit = false;
	public static short curJrCellIndex = 1001;									//当前准入系统分站
	public static short curTzyjCellIndex = 1001;								//当前投资意见站点
	
	public final static CharSequence PROP_R = "五档即时成交剩余转限价";
	public final static CharSequence PROP_U = "五档即时成交剩余撤销";
	public final static CharSequence PROP_Q = "对手方最优价格";
	public final static CharSequence PROP_S = "本方最优价格";
	public final static CharSequence PROP_T = "即时成交剩余撤销";
	public final static CharSequence PROP_V = "全额成交或撤销";
	public final static CharSequence PROP_0 = "限价委托";
	private static final String Regex = "-";

	private static String SMSNUMBER = null;

	/**
	 * Shared and mutable; getTradeTypes hands out this same list, filled once by init.
	 */
	private static List<TradeType> tradeTypeList = new ArrayList<TradeType>();

	private static TzyjConfig trade = null;
	/**
	 * Type codes passed to the private constructor; each selects which half of the instance state
	 * gets built.
	 */
	private static int TRADEINSTANCE = 2;
	private static int CODEEXCHINSTANCE = 3;
	public static int smsChecktype = 1;

	private Map<String, FunctionObj> funcMap; // 功能号配置缓存
	private Context mTradeContext;

	/**
	 * A trade instance gets funcMap and a context but leaves codeMap null; a code-exchange
	 * instance fills codeMap but leaves funcMap null. Call each instance's methods only for its
	 * own kind.
	 */
	private TzyjConfig(int type, Context context) {
		if (type == TRADEINSTANCE) {
			funcMap = new HashMap<String, FunctionObj>();
			mTradeContext = context;
		} else if (type == CODEEXCHINSTANCE) {
			initCodeExch(context);
		}
	}

	private TzyjConfig() {
	}

	/**
	 * Runs its body once per process, since hasInit is never reset. It appends the stock ("s_"),
	 * futures ("f_") and margin ("m_") types in that order, skipping any that function rejects.
	 * Calls to setSmsNumber made before this point are overwritten when the stored number is
	 * loaded.
	 */
	private static void init(Context context) {
		if (!hasInit) {
			tradeTypeList.clear();
			DBUtils dbUtils = DBUtils.getInstance(context);
			SMSNUMBER = dbUtils.getContent(KEYSMSNUMBER);
			TradeType tradetype = function("s_", dbUtils);// 股票移动功能节点
			if (tradetype != null)
				tradetype.setTypeValue(TradeType.STOCK);
			tradetype = function("f_", dbUtils);// 基金移动功能节点
			if (tradetype != null)
				tradetype.setTypeValue(TradeType.FUTURES);
			tradetype = function("m_", dbUtils);
			if (tradetype != null)
				tradetype.setTypeValue(TradeType.MARGIN);
			hasInit = true;
		}
	}

	/**
	 * Unlike getTradeInstance, this always builds a new trade instance with an empty cache and
	 * replaces the shared one.
	 */
	public static synchronized TzyjConfig getTradeInstance2(Context context) {
		trade = new TzyjConfig(TRADEINSTANCE, context);

		return trade;
	}

	/**
	 * Reads every setting under keys prefixed by fid, e.g. "s_enable" or "s_entrustway". Returns
	 * null when enable is set to anything but "true", or when entrustway or safetype is missing.
	 * Otherwise it adds the built type to tradeTypeList before returning it.
	 */
	private static TradeType function(String fid, DBUtils dbUtils) {
		TradeType tradetype = new TradeType();
		String entrustway = null;
		String safetype = null;
		String branch = null;
		String logininput = null;
		String cellIndex = null;
		String JrHeader = null;
		String verify = null;
		String name = null;
		String enable = null;
		enable = dbUtils.getContent(fid + "enable");
		// 未配置或配置为true时启用
		if (enable == null || "true".equals(enable)) {
			entrustway = dbUtils.getContent(fid + "entrustway");
			safetype = dbUtils.getContent(fid + "safetype");
			branch = dbUtils.getContent(fid + "branch");
			logininput = dbUtils.getContent(fid + "logininput");
			cellIndex = dbUtils.getContent(fid + "cellindex");
			JrHeader = dbUtils.getContent(fid + "JrHeader");
			verify = dbUtils.getContent(fid + "verify");
			name = dbUtils.getContent(fid + "name");
		} else {
			return null;
		}

		if (entrustway != null && safetype != null) {
			// 设置类型名称
			if (name != null)
				tradetype.setTypeName(name);
			else
				tradetype.setTypeName("");
			// 设置是否验证标记
			if (verify != null && "false".equals(verify))
				tradetype.setVerify(false);
			// A configured cellindex or JrHeader must parse as a short; an absent cellindex falls
			// back to 1001.
			if (cellIndex != null)
				tradetype.setCellIndex(Short.parseShort(cellIndex));
			else
				tradetype.setCellIndex((short) 1001);
			// 设置Jrheader
			if (JrHeader != null)
				tradetype.setJrHeader(Short.parseShort(JrHeader));
			else
				tradetype.setJrHeader(curJrHeader);
			// 设置委托安全方式
			tradetype.setEntrustsafety(safetype);
			// 设置开通方式
			if (entrustway != null)
				tradetype.setOpentrustway(entrustway);
			// 设置登录输入框个数
			if (logininput != null) {
				// Format is "label|value" pairs separated by commas: "a|b,c|d" gives row 0 {a,c}
				// and row 1 {b,d}. A pair without exactly one '|' leaves null in both rows. A
				// blank string stores null.
				String[][] LOGININPUT = null;
				// 根据配置文件中网点的登录框信息进行设置
				String tmp = logininput.trim();
				if (tmp.length() != 0) {
					String[] str = tmp.split(",");
					LOGININPUT = new String[2][str.length];

					for (int k = 0; k < str.length; k++) {
						String[] tmp1 = str[k].split("\\|");
						if (tmp1.length == 2) {
							LOGININPUT[0][k] = tmp1[0];
							LOGININPUT[1][k] = tmp1[1];
						}
					}
				}
				tradetype.setLoginInput(LOGININPUT);
			}
			// 设置营业部代码
			if (branch != null) {
				// Format is "code:name[:extra]" entries separated by ';': "01:A;02:B:x" gives rows
				// {01,02}, {A,B} and {null,x}. Each entry is expected to hold at least a code and
				// a name.
				String[][] BRANCHLIST = null;
				String[] brancharr = branch.split(";");
				BRANCHLIST = new String[3][brancharr.length];
				int count = 0;
				for (String str : brancharr) {
					String items[] = str.split(":");
					BRANCHLIST[0][count] = items[0];
					BRANCHLIST[1][count] = items[1];
					if (items.length > 2)
						BRANCHLIST[2][count] = items[2];
					count++;
				}
				tradetype.setBranchList(BRANCHLIST);
			}
			tradeTypeList.add(tradetype);
		} else {
			return null;
		}
		return tradetype;
	}

	/**
	 * The first call triggers loading from DBUtils; later calls return the same list without
	 * rereading.
	 */
	public static List<TradeType> getTradeTypes(Context context) {
		init(context);
		return tradeTypeList;
	}

	public static synchronized TzyjConfig getTradeInstance(Context context) {
		if (trade == null)
			trade = new TzyjConfig(TRADEINSTANCE, context);
		return trade;
	}

	/**
	 * Pure cache lookup: this returns null until the overload with a resource id has parsed and
	 * stored this function.
	 */
	public synchronized FunctionObj getTradeConfig(String id) {
		FunctionObj funcObj = null;
		funcObj = funcMap.get(id);

		return funcObj;
	}

	/**
	 * Always reparses the resource, even when id is already cached. The result is stored under the
	 * root element's id attribute, not under the id argument. If parsing fails before the new
	 * object is made, the cached value (or null) is returned; a failure after that returns a
	 * partial object that is not cached.
	 */
	public synchronized FunctionObj getTradeConfig(String id, int resId) {
		FunctionObj funcObj = null;
		funcObj = funcMap.get(id);

		InputStream mConfigIn = mTradeContext.getResources().openRawResource(
				resId);

		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		DocumentBuilder dombuilder;
		try {
			dombuilder = domfac.newDocumentBuilder();
			// 编译XML文件
			if (mConfigIn != null) {
				Document doc = dombuilder.parse(mConfigIn);
				Element node = doc.getDocumentElement();

				// 文档节点
				funcObj = new FunctionObj();
				NamedNodeMap nodemap = node.getAttributes();
				Node idnode = nodemap.getNamedItem("id");
				String idvalue = idnode.getNodeValue();
				funcObj.setFuncId(idvalue);
				if (node.hasChildNodes()) {
					NodeList tradelist = node.getChildNodes();
					// 循环读取xml节点
					for (int j = 1; j < tradelist.getLength(); j += 2) {

						Node params = tradelist.item(j);
						NamedNodeMap paramsMap = params.getAttributes();
						if (paramsMap != null) {
							FunctionParam fp = new FunctionParam();
							fp.setDetailshow(true);
							fp.setName(paramsMap.getNamedItem("name")
									.getNodeValue());
							fp.setValue(paramsMap.getNamedItem("value")
									.getNodeValue());
							Node temp = paramsMap.getNamedItem("linkfield");
							if (temp == null) {
								temp = paramsMap.getNamedItem("pclick");
							}
							if (temp != null) {
								String value = temp.getNodeValue();
								if (value == null) {
									value = paramsMap.getNamedItem("pclick")
											.getNodeValue();
								}
								if (value != null) {
									String[] pclickarr = value.split(",");
									fp.setLinkfield(pclickarr);
								}
							}

							// If transflag is present, it must be "true" and the map comes from
							// tranmap. If transflag is absent but tagvalue is present, the flag is
							// set unconditionally and tagvalue itself is the map text, split with
							// ';' and ':' as delimiters.
							temp = paramsMap.getNamedItem("transflag");
							int tagType = 1;
							if (temp == null) {
								temp = paramsMap.getNamedItem("tagvalue");
								tagType = 2;
							}
							if (temp != null
									&& ("true".equals(temp.getNodeValue()) || tagType == 2)) {
								fp.settransFlag(true);

								if (tagType == 1)
									temp = paramsMap.getNamedItem("tranmap");
								else
									temp = paramsMap.getNamedItem("tagvalue");

								String tagvalue = temp.getNodeValue();
								fp.setTranmap(GMethod.str2Map(tagvalue, ";",
										":"));
							}

							temp = paramsMap.getNamedItem("pointnum");
							if (temp != null && temp.getNodeValue() != null
									&& temp.getNodeValue().length() != 0) {
								// A non-numeric pointnum is logged and left unset rather than
								// aborting the whole parse.
								try {
									fp.setPointnum(Integer.parseInt(temp
											.getNodeValue()));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							temp = paramsMap.getNamedItem("getcodename");
							if (temp != null && temp.getNodeValue() != null
									&& temp.getNodeValue().length() != 0) {
								fp.setTransCodeName(true);
							}

							// A parameter can land in both the detail list and the show list when
							// both attributes are "true".
							Node detail = paramsMap.getNamedItem("detail");
							if (detail != null
									&& "true".equals(detail.getNodeValue())) {
								funcObj.addDetailParam(fp);
							}

							Node show = paramsMap.getNamedItem("show");
							if (show != null
									&& "true".equals(show.getNodeValue())) {
								funcObj.addShowParam(fp);
							}
						}
					}
					funcMap.put(funcObj.getFuncId(), funcObj);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStream(mConfigIn);
		}

		return funcObj;
	}

	private Map<String, CodeField> codeMap = null;
	private static TzyjConfig codeExchInstance = null;

	/**
	 * Built once; the constructor parses the code resource, so the first call pays for the XML
	 * load.
	 */
	public static synchronized TzyjConfig getCodeExchInstance(Context context) {
		if (codeExchInstance == null)
			codeExchInstance = new TzyjConfig(CODEEXCHINSTANCE, context);
		return codeExchInstance;
	}

	private void initCodeExch(Context context) {
		codeMap = new HashMap<String, CodeField>();
		InputStream codeIn = context.getResources().openRawResource(R.raw.code);

		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();

		DocumentBuilder dombuilder;
		try {
			dombuilder = domfac.newDocumentBuilder();
			if (codeIn != null) {
				Document doc = dombuilder.parse(codeIn);
				Element root = doc.getDocumentElement();
				Node node = root.getFirstChild();

				// Only element children of the root are read, and each must carry stockcode and
				// exchangetype. Later entries with the same key replace earlier ones.
				for (; node != null; node = node.getNextSibling()) {
					if (Node.ELEMENT_NODE == node.getNodeType()) {
						CodeField cf = new CodeField();
						NamedNodeMap paramMap = node.getAttributes();
						String stockcode = paramMap.getNamedItem("stockcode")
								.getNodeValue();
						if (stockcode != null) {
							cf.setStockcode(stockcode);
							cf.setExchangetype(paramMap.getNamedItem(
									"exchangetype").getNodeValue());
							codeMap.put(getCodeKey(stockcode), cf);
						}
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStream(codeIn);
		}
	}

	private static void closeStream(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keeps the part before the first '-': "600000-1" becomes "600000". Codes without '-' are
	 * returned as is. A code such as "-", whose split yields no parts, is also kept whole.
	 */
	private String getCodeKey(String stockcode) {
		String retVal = null;

		if (stockcode != null) {
			if (stockcode.indexOf(Regex) != -1) {
				String[] arrTmp = stockcode.split(Regex);
				if (arrTmp.length == 0) {
					retVal = stockcode;
				} else {
					retVal = arrTmp[0];
				}
			} else {
				retVal = stockcode;
			}
		}

		return retVal;
	}

	/**
	 * On a miss it retries with the last character removed until a match is found or the code is
	 * empty. For example, "6000001" misses, then "600000" hits, and that entry's exchange type is
	 * returned; if nothing matches at any length, the result is null.
	 */
	public String getExchangeType(String code) {
		String retVal = null;

		if (code != null && !"".equals(code)) {
			CodeField field = codeMap.get(code);
			if (field == null) {
				retVal = getExchangeType(code.substring(0, code.length() - 1));
			} else if (field != null) {
				retVal = field.getExchangetype();
			}
		}

		return retVal;
	}

	private static Properties prop = null;

	/**
	 * On a missing resource or read error, prop stays as an empty Properties object. Because it is
	 * then non-null, getPropField never retries and returns null for every name.
	 */
	public static void initConn(Context context) {
		prop = new Properties();
		InputStream connIn = null;
		try {
			connIn = context.getResources().openRawResource(R.raw.conn);
			prop.load(connIn);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeStream(connIn);
		}
	}

	public static String getPropField(Context context, String name) {
		if (prop == null) {
			initConn(context);
		}

		return prop.getProperty(name);
	}

	/**
	 * Loads the stored number through init on first use; the value reflects any later setSmsNumber
	 * call.
	 */
	public static String getSmsNumber(Context context) {
		init(context);

		return SMSNUMBER;
	}

	/**
	 * Changes only the in-memory value; DBUtils content is not written.
	 */
	public static void setSmsNumber(String value) {
		SMSNUMBER = value;
	}

}
