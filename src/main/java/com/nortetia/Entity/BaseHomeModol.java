/*
 * Binds BaseBean's type parameter to HomeModol without adding any members of its own.
 */
package com.nortetia.Entity;

import com.nortetia.base.bean.BaseBean;

public class BaseHomeModol extends BaseBean<HomeModol> {
}
