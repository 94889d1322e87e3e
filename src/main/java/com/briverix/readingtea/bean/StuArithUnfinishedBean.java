/*
 * Nested response shape for unfinished arithmetic work: code plus content, where content carries
 * paging totals and a Resources object, whose unfinish field holds one page of StuWork items with
 * page markers.
 */
package com.briverix.readingtea.bean;

import java.util.List;

public class StuArithUnfinishedBean {
	public String code;
	public Content content;

	public static class Content {
		public Resources Resources;
		public String totalCount;
		public String pageSize;
		public String previousPageNumber;
		public static class Resources {
			public Unfinish unfinish;
			public String unfinishSize;
			public static class Unfinish {
				public List<StuWork> pageElements;
				public String currPageNumber;

				public String firstPageNumber;
				public Boolean firstPage;
				public Boolean lastPage;
			}
		}
	}
}
