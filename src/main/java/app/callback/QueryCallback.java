/*
 * Forwards both outcomes of a `PrizeInfo` request to a `QueryListener` unchanged, with no null
 * checks on the model or message.
 */
package app.callback;

import app.callback2.QueryListener;
import app.model.PrizeInfo;

public class QueryCallback implements PayCallback<PrizeInfo> {

	private QueryListener callback;
	
	public QueryCallback(QueryListener callback) {
		this.callback = callback;	
	}
	
	
	@Override
	public void onFailure(int code, String message) {
		callback.onFailure(code, message);
	}

	@Override
	public void onSuccess(PrizeInfo datamodel) {
		callback.onSuccess(datamodel);
	}

}
