// Stand-in for the video platform SDK, which no registry serves.
package com.hongdian.app.sdk;

public interface IscanMcSdkListener {
	void onSuccess(Object o);

	void onFailure(Object o);
}
