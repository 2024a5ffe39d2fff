/*
 * Lua function showWebview that starts EasygoWebView with the first argument as the move_url
 * extra.
 */
package com.renvavan.easygo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class ShowWebView implements NamedJavaFunction {
	// 컨텍스트 가져옴
	Context context = CoronaEnvironment.getApplicationContext();

	@Override
	public String getName() {
		// Lua 에서 이 함수를 호출할 때 쓰는 이름
		return "showWebview";
	}
	// 함수의 기능 정의
	@Override
	public int invoke(LuaState L) {
		// 실패시 0, 성공시 1을 return
		try {
			// 코로나에서 전달받은 url을 웹뷰에 넣어줌
			// 참고로, 코로나에서 받은 인자들은 Stack 구조로 들어옴
			String url = L.checkString(1);
			// 기본 전달
			Intent intent = new Intent(
					CoronaEnvironment.getCoronaActivity(),
					EasygoWebView.class);
			intent.putExtra("move_url", url);
			// Required because startActivity is called on the application context rather than on
			// an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			Log.e("corona", ex.getMessage());
			// A missing first argument, or one Lua can't read as a string, makes checkString
			// throw, so Lua gets zero results instead of one.
			return 0;
		}
		return 1;
	}
}
