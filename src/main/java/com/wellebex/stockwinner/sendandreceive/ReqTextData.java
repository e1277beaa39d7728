/*
 * Holds the fields of a text request. The constructor pads the strings with spaces to fixed widths
 * of 128, 64 and 192; "ZSBX.INI" gets 184 spaces.
 */
package com.wellebex.stockwinner.sendandreceive;

public class ReqTextData
{
	public long m_lBeginPos;
    public long m_lEndPos;
    public long m_lCRC;
    public long m_lCheckCRC;				//验证CRC
    public String m_szInfoCfg;						//配置
    public String m_cTitle;							//文章标题
    public String m_cFilePath;						//文件路径

    public ReqTextData()
    {
    	m_szInfoCfg = addLength("", 128);				//配置
    	m_cTitle = addLength("", 64);							//文章标题
    	m_cFilePath =addLength( "ZSBX.INI", 192);						//文件路径
    }
    /**
     * 用空格将字符串补齐到指定长度
     * @param arg
     * @param length
     * @return
     */
    public String addLength(String arg,int length)
    {
    	// Null is returned as is, and a string already at or over the length is returned
    	// unchanged, not cut.
    	if(arg!=null)
    	{
    		int index = arg.length();
    		for (int i = index; i < length; i++) {
				arg+=" ";
			}
    	}
    	return arg;
    }
}
