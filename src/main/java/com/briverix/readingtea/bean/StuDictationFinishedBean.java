/*
 * Response shape for finished dictation work: code plus content with paging totals, where
 * content.finish holds one page of StuWork items and its page markers.
 */
package com.briverix.readingtea.bean;

import java.util.List;

public class StuDictationFinishedBean {
	public String code;
	public Content content;
	public static class Content {
		public Finish finish;
		public String totalCount;
		public String pageSize;
		public String previousPageNumber;
		public static class Finish {
			public List<StuWork> pageElements;

			public String currPageNumber;
			public String firstPageNumber;
			public Boolean firstPage;
			public Boolean lastPage;
		}

	}
}
