package com.bradetia.AMDRT;

import static org.junit.Assert.assertTrue;

import com.bradetia.AMDRT.client.AppGlobal;
import com.bradetia.AMDRT.client.screens.FScreenView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.Phone;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	@Test
	public void launcherOpensTheDatabaseAndTheFirstScreen() {
		Phone phone = new Phone("356938035643809");
		phone.launch();
		phone.waitFor(FScreenView.class, 20000);
		assertTrue(AppGlobal.getInstance().GC.getDBHelper().dbService().isDBActive());
	}
}
