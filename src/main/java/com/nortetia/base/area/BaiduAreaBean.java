/*
 * Serializable tree node for an area list: each node has an id, a name and a child list of the
 * same type, and links to its parent by id, which stays -1 until set.
 */
package com.nortetia.base.area;

import java.io.Serializable;
import java.util.ArrayList;

public class BaiduAreaBean implements Serializable{

	private static final long serialVersionUID = -843916043476380571L;
	
	/**ID*/
	public int id;
	/**地址name*/
	public String areaName;
	/**子列表*/
	public ArrayList<BaiduAreaBean> childs;
	/**父级ID*/
	public int parentId = -1;
	/**是否是默认地址*/
	public boolean isDefault = false;
	public long time;
	public boolean deleteStatus = false;
}
