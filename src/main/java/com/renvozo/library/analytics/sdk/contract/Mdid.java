/*
 * Declares a callback that receives an MdidModel, which holds a status code and three identifier
 * strings.
 */
package com.renvozo.library.analytics.sdk.contract;

public interface Mdid {

	interface MdidChangedCallback {

		void onMdidChanged(MdidModel mdidModel);
	}

	interface MdidModel {

		int getStatusCode();

		String getOAID();

		String getAAID();

		String getVAID();
	}
}
