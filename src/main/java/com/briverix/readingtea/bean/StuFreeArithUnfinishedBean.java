/*
 * Response shape with a code and an unFinishList of StuWork items with a lastPage flag.
 */
package com.briverix.readingtea.bean;

import java.util.List;

public class StuFreeArithUnfinishedBean {
	public String code;
	public UnFinishList unFinishList;

	public static class UnFinishList {
		public List<StuWork> pageElements;
		public Boolean lastPage;
	}
}
