/*
 * Screen setup hooks; the implementations here end initAndSetUI by calling resetUI.
 */
package com.bradetia.AMDRT.client.screens;

interface IAView {
	void initAndSetUI();
	void resetUI();
}
