/*
 * Mutable paging state that starts at page 1 with loading more allowed.
 */
package com.ralrazo.yyshow.entity;

public class ListInfo
{

	public boolean canLoadMore = true;

	public boolean hasSuccessGetData = false;

	public int page = 1;

	public ListInfo()
	{
	}
}
