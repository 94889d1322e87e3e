/*
 * Response shape for unfinished reading work: code plus content with paging totals and
 * unfinishSize, where content.unfinish holds one page of StuWork items and its page markers.
 */
package com.briverix.readingtea.bean;

import java.util.List;

public class StuReadUnfinishedBean {
	public String code;
	public Content content;
	public static class Content {
		public Unfinish unfinish;
		public String unfinishSize;
		public String totalCount;
		public String pageSize;
		public String previousPageNumber;

		public static class Unfinish {
			public List<StuWork> pageElements;

			public String currPageNumber;
			public String firstPageNumber;
			public Boolean firstPage;
			public Boolean lastPage;
		}

	}
}
