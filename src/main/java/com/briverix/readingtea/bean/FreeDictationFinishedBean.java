/*
 * Response shape with a code and content holding one page of FreeDictationBean entries plus page
 * number and first/last page flags.
 */
package com.briverix.readingtea.bean;

import java.util.List;

public class FreeDictationFinishedBean {
	public String code;
	public Content content;
	public static class Content {
		public List<FreeDictationBean> pageElements;
		
		public String currPageNumber;
		public String firstPageNumber;
		public Boolean firstPage;
		public Boolean lastPage;
	}
}
