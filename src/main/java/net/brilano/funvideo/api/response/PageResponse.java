/*
 * Paging contract: getters and setters for next and previous page references.
 */
package net.brilano.funvideo.api.response;

public interface PageResponse {

    public String getNextPage();

    public void setNextPage(String nextPage);

    public String getPrevPage();

    public void setPrevPage(String prevPage);
}
