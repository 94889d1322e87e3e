/*
 * Nested response shape for finished arithmetic work: code plus content, where content carries
 * paging totals and a Resources object, whose finish field holds one page of StuWork items with
 * its page markers.
 */
package com.briverix.readingtea.bean;

import java.util.List;

public class StuArithFinishedBean {
	public String code;
	public Content content;

	public static class Content {
		public Resources Resources;
		public String totalCount;
		public String pageSize;
		public String previousPageNumber;
		public static class Resources {
			public Finish finish;
			public String finishSize;
			public static class Finish {
				public List<StuWork> pageElements;
				public String currPageNumber;

				public String firstPageNumber;
				public Boolean firstPage;
				public Boolean lastPage;
			}
		}
	}
}
