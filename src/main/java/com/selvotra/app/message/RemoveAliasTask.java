/*
 * Removes a push alias through the Umeng PushAgent on a background thread, then logs the outcome
 * on the main thread.
 */
package com.selvotra.app.message;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.umeng.message.PushAgent;

public class RemoveAliasTask extends AsyncTask<Void, Void, Boolean> {

	private String alias = null;
	private String aliasType = null;
	private Context context;

	public RemoveAliasTask(Context context, String alias, String aliasType) {
		this.alias = alias;
		this.aliasType = aliasType;
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// Any exception from the push SDK is caught and reported as false.
			return PushAgent.getInstance(context).removeAlias(
					alias, aliasType);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Success logs the alias and its type. Failure logs a fixed text.
		if (result)
			Log.d("LoginActivity", "别名解除绑定成功（alias:" + alias
					+ ",alias_type:" + aliasType + "）");
		else
			Log.d("LoginActivity", "别名绑定失败");
	}

}
