/*
 * Integer constants for area selection: three level numbers from 1 to 3, an unselected marker of
 * 0xFF (255), and two separate numberings of selection type, one marked by the _NEW suffix.
 */
package com.nortetia.base.area;

/**
 * 区域选择
 * 
 */

public class AreaType {

	public static final int AREA_LEAVEL_PROVINCE = 1;
	public static final int AREA_LEAVEL_CITY = 2;
	public static final int AREA_LEAVEL_DISTINCT = 3;

	/** 未选择*/
	public static final int TYPE_UNSELECT = 0xFF;

	/**
	 * Both numberings use 1 to 5 but in a different order, so TYPE_ALL_NEW and TYPE_LOCATION are
	 * both 1; a stored value can only be read correctly if its numbering is known.
	 */
	public static final int TYPE_LOCATION_NEW = 5;
	/** 三级全部选中*/
	public static final int TYPE_DISTINCT_NEW = 4;
	/** 二级全部选中*/
	public static final int TYPE_CITY_NEW = 3;
	/** 一级全部选中*/
	public static final int TYPE_PROVINCE_NEW = 2;
	/** 全部选中*/
	public static final int TYPE_ALL_NEW = 1;
	/** 定位*/
	public static final int TYPE_LOCATION = 1;
	/** 全部选中*/
	public static final int TYPE_ALL = 2;
	/** 一级选中*/
	public static final int TYPE_PROVINCE = 3;
	/** 二级选中*/
	public static final int TYPE_CITY = 4;
	/** 三级选中*/
	public static final int TYPE_DISTINCT = 5;
}
