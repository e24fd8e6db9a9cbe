/*
 * Plain data holder extending BaseBean whose public fields carry province, city and district names
 * with their numeric ids, plus Lng, Lat, type codes, address text and an order id.
 */
package com.nortetia.base.area;

import com.nortetia.base.bean.BaseBean;

/**
 * 区域信息
 */

public class AreaBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public int Id;
	public String Province;
	public int ProvinceId;
	public String City;
	public int CityId;
	public String District;
	public int DistrictId;
	public double Lng;
	public double Lat;
	public int LocationType;
	public int PutRegionalType;
	public String DetailAddress;
	public int OrderId;
}
