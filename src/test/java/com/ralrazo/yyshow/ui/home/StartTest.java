package com.ralrazo.yyshow.ui.home;

import com.ralrazo.yyshow.AppTestBase;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTestBase {
    @Test
    public void theSplashOpensTheHomeScreen() {
        HomeActivity home = startApp(HomeActivity.class);
        assertNotNull(home);
    }
}
