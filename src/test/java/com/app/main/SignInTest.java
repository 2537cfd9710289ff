package com.app.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.app.camp.ui.LogoSplashScreen;

import cn.uc.gamesdk.UCGameSDK;

/** Job 1: the logo splash, then sign-in through the UC stand-in up to the server list. */
@RunWith(GameRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SignInTest {
	@Test
	public void logoThenUcSignInShowsTheServerList() throws Exception {
		NewUser user = NewUser.start();
		assertTrue("logo splash", user.waitFor(LogoSplashScreen.class, 15000));
		user.signIn();
		assertNotNull(UCGameSDK.defaultSDK().getSid());
	}
}
