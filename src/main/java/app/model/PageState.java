/*
 * Mutable paging position with a page index and a page count, both 0 until set, and no check
 * between them.
 */
package app.model;

public class PageState {

    private int pageIndex;
    private int pageCount;
    
	public int getPageIndex() {
		return pageIndex;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
