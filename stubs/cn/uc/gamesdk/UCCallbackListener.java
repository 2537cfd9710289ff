// Stand-in for the UC game SDK: the result callback.
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
	void callback(int code, T data);
}
