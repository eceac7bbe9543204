package com.ralrazo.yyshow.search;

import com.ralrazo.yyshow.AppTestBase;

import org.robolectric.annotation.Config;

/** The search and relation tests run on a tall screen, so that every row of a short list is laid out. */
@Config(qualifiers = "h2000dp")
public abstract class SearchTestBase extends AppTestBase {
}
