/** Stand-in for the afinal library's AjaxCallBack: FinalHttp's result callbacks, all empty by default. */
package net.tsz.afinal.http;

/**
 * Has no onStart and no progress switch, unlike afinal's AjaxCallBack.
 */
public class AjaxCallBack<T> {
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
