/*
 * Response shape with a code and a finishList of StuWork items with a lastPage flag.
 */
package com.briverix.readingtea.bean;

import java.util.List;

public class StuFreeArithFinishedBean {
	public String code;
	public FinishList finishList;
	public static class FinishList {
		public List<StuWork> pageElements;
		public Boolean lastPage;
	}
}
