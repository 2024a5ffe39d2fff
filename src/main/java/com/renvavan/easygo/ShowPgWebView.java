/*
 * Lua function showPgWebView that opens PGWebView on the URL given as the first argument, passed
 * in the pg_url extra. A new-task flag is added because the activity is started from the
 * application context. The call reports one result on success and zero when the argument is
 * missing or the start fails.
 */
package com.renvavan.easygo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

//결제 요청시 호출됨
public class ShowPgWebView implements NamedJavaFunction {

    Context context = CoronaEnvironment.getApplicationContext();

    @Override
    public String getName() {
        return "showPgWebView";
    }

    @Override
    public int invoke(LuaState L) {
        try {
            String url = L.checkString(1);
            Intent intent = new Intent(CoronaEnvironment.getCoronaActivity(), PGWebView.class);
            intent.putExtra("pg_url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Log.e("corona", ex.getMessage());
            return 0;
        }
        return 1;
    }
}
