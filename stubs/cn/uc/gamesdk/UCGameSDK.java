// Stand-in for the UC game SDK (sign-in and billing service), which no registry serves. It has no
// UI: init and login succeed at once with a session id made here, the user centre does nothing,
// and pay always ends unpaid. Callbacks arrive on the UI thread, as the app's dialogs expect.
package cn.uc.gamesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.PaymentInfo;

public class UCGameSDK {
	/** Code the app handles for a payment that did not happen (the pay UI was left). */
	public static final int PAY_USER_EXIT = -500;
	/** Code for the login UI having closed. */
	public static final int LOGIN_EXIT = -600;

	private static UCGameSDK instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private String sid;

	public static synchronized UCGameSDK defaultSDK() {
		if (instance == null) {
			instance = new UCGameSDK();
		}
		return instance;
	}

	public void setOrientation(UCOrientation orientation) {
	}

	public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		post(listener, 0, "init ok");
	}

	/** Signs in at once: code 0 with a new session id, then the login UI closes (-600). */
	public void login(Context context, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		this.sid = UUID.randomUUID().toString().replace("-", "");
		post(listener, 0, "login ok");
		post(listener, LOGIN_EXIT, "login ui closed");
	}

	public String getSid() {
		return this.sid;
	}

	/** There is no user centre here: it returns with no effect. */
	public void enterUserCenter(Context context, UCCallbackListener listener)
			throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
	}

	/** Never pays: the pay UI closes with no order. */
	public void pay(Context context, PaymentInfo info, UCCallbackListener listener)
			throws UCCallbackListenerNullException {
		post(listener, PAY_USER_EXIT, null);
	}

	@SuppressWarnings("unchecked")
	private void post(final UCCallbackListener listener, final int code, final Object data)
			throws UCCallbackListenerNullException {
		if (listener == null) {
			throw new UCCallbackListenerNullException();
		}
		this.handler.post(new Runnable() {
			public void run() {
				listener.callback(code, data);
			}
		});
	}
}
