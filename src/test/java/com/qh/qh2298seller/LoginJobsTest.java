package com.qh.qh2298seller;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LoginJobsTest extends AppRun {
	@Test
	public void passwordLoginOpensHome() {
		MainActivity main = login();
		until(() -> text(main, R.id.tvUserName).length() > 0);
		assertEquals(store.account.optString("name"), text(main, R.id.tvUserName));
	}
}
